/*
 * Builds marquee item views that color the text after the first "<em>" red using HTML.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

public class HighlightMarqueeFactory<E extends CharSequence>  extends com.gongwen.marqueen.SimpleMF<E> {
    public HighlightMarqueeFactory(Context context) {
        super(context);
    }

    @Override
    public TextView generateMarqueeItemView(E data) {
        TextView tv = new TextView(mContext);
        String s1 = (String) data;
        // For "Hot <em>deal", s2 is ["Hot ", "deal"]; any text after a second "<em>" is dropped,
        // and without a marker the view stays empty.
        String[]s2=s1.split("<em>");
        //包含<em>分隔时才设置文本
        if (s2.length>=2){
            //拼接元素
            String s3=s2[0]+"<font color=\"#DE0000\">"+s2[1]+"</font>";
            tv.setText(Html.fromHtml(s3));
        }
        return tv;
    }
}
