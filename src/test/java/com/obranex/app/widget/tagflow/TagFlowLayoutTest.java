/*
 * Drives TagFlowLayout through a TagAdapter that turns each string into a TextView. The layout
 * holds one child per item, and clicking a child toggles that position in getSelectedList. An
 * OnTagClickListener and notifyDataChanged change that selection as the tests show.
 */
package com.obranex.app.widget.tagflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private TagAdapter<String> adapter(List<String> items) {
        return new TagAdapter<String>(items) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = new TextView(context);
                view.setText(s);
                return view;
            }
        };
    }

    @Test
    public void tappingTagsTogglesTheirSelection() {
        TagFlowLayout layout = new TagFlowLayout(context);
        layout.setAdapter(adapter(Arrays.asList("a", "b", "c")));
        layout.getChildAt(2).performClick();
        layout.getChildAt(0).performClick();
        // Tapped 2 then 0, yet the selection copies out as [0, 2], so it iterates in ascending
        // position order.
        assertEquals(Arrays.asList(0, 2), new ArrayList<>(layout.getSelectedList()));
        // A second tap on a selected tag deselects it.
        layout.getChildAt(2).performClick();
        assertEquals(Arrays.asList(0), new ArrayList<>(layout.getSelectedList()));
    }

    @Test
    public void listenerHearsTheTappedTagAndCanKeepItsSelection() {
        TagFlowLayout layout = new TagFlowLayout(context);
        layout.setAdapter(adapter(Arrays.asList("a", "b")));
        final int[] clicked = {-1};
        layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, TagView parent) {
                clicked[0] = position;
                // Returning true here leaves the selection as it was, empty, while the listener
                // still hears position 1.
                return true;
            }
        });
        layout.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
        assertTrue(layout.getSelectedList().isEmpty());
    }

    @Test
    public void notifyDataChangedRebuildsFromTheList() {
        List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        TagFlowLayout layout = new TagFlowLayout(context);
        TagAdapter<String> adapter = adapter(items);
        layout.setAdapter(adapter);
        layout.getChildAt(0).performClick();
        // The adapter holds this very list, so clearing it and calling notifyDataChanged rebuilds
        // the layout with no children and drops the earlier selection of tag 0.
        items.clear();
        adapter.notifyDataChanged();
        assertEquals(0, layout.getChildCount());
        assertTrue(layout.getSelectedList().isEmpty());
    }
}
