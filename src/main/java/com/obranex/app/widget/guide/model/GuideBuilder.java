/*
 * Adds one view to an existing page using that page's default options and keeps the page for
 * NewbieGuide.addPage. Calling attachGuide again adds the new view to the page given and keeps the
 * last page passed.
 */
package com.obranex.app.widget.guide.model;

import android.view.View;

/**
 * Joins a view to a page built with GuidePage.Builder: the page highlights that view.
 */
public class GuideBuilder {

    private GuidePage page;

    public static GuideBuilder create() {
        return new GuideBuilder();
    }

    public GuideBuilder attachGuide(View view, GuidePage page) {
        this.page = page.addHighlight(view);
        return this;
    }

    public GuidePage getPage() {
        return page;
    }
}
