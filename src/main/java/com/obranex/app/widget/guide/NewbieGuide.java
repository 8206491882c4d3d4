/*
 * A thin wrapper over Guide that takes GuideBuilder objects and adds each builder's page. show()
 * returns the Guide, so callers can then use next() or isShowing().
 */
package com.obranex.app.widget.guide;

import android.support.v4.app.Fragment;

import com.obranex.app.widget.guide.model.GuideBuilder;

/**
 * A Guide whose pages each come from a GuideBuilder (a page joined to the view it highlights).
 */
public class NewbieGuide {

    private final Guide guide;

    private NewbieGuide(Guide guide) {
        this.guide = guide;
    }

    public static NewbieGuide with(Fragment fragment) {
        return new NewbieGuide(Guide.with(fragment));
    }

    public NewbieGuide setLabel(String label) {
        guide.setLabel(label);
        return this;
    }

    public NewbieGuide setAlwaysShow(boolean alwaysShow) {
        guide.setAlwaysShow(alwaysShow);
        return this;
    }

    public NewbieGuide addPage(GuideBuilder builder) {
        // The page comes from the builder's last attachGuide call.
        guide.addPage(builder.getPage());
        return this;
    }

    public Guide show() {
        guide.show();
        return guide;
    }
}
