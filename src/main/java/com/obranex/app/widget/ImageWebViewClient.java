/*
 * After each page load, runs a script in the page that gathers every img element's src and gives
 * each image a click handler calling the imagelistener interface.
 */
package com.obranex.app.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Once a page has loaded, makes a tap on any of its images call
 * window.imagelistener.openImage(src, allSrcs): the tapped image and every image of the page, for
 * the JavaScript interface the caller registers under "imagelistener".
 */
public class ImageWebViewClient extends WebViewClient {

    private static final String IMAGE_CLICK_JS = "javascript:(function(){"
            + "var imgs=document.getElementsByTagName('img');var urls=[];"
            + "for(var i=0;i<imgs.length;i++){urls.push(imgs[i].src);}"
            + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){"
            + "window.imagelistener.openImage(this.src,urls);};}})()";

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The source list is fixed at load time, so images added to the page later get no handler
        // and are absent from the list; the script runs only with JavaScript enabled on the
        // WebView.
        view.loadUrl(IMAGE_CLICK_JS);
    }
}
