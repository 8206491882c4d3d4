// Stand-in for the image preview library (cc.shinichi.library.ImagePreview, "BigImageViewPager"),
// which no registry here serves. Only the members the app calls. Instead of the library's own
// zoomable pager, start() hands the chosen image to whatever on the device views images.
package cc.shinichi.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private int index;
    private List<String> imageList = new ArrayList<>();
    /**
     * Stored but never read, so the download and close buttons that the library's own viewer can
     * show have no effect in this stub.
     */
    private boolean showDownButton;
    private boolean showCloseButton;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        this.showDownButton = show;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        this.showCloseButton = show;
        return this;
    }

    /** Opens the image at the index; nothing happens without a context or with an empty list. */
    public void start() {
        if (context == null || imageList == null || imageList.isEmpty()) {
            return;
        }
        int i = index < 0 || index >= imageList.size() ? 0 : index;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageList.get(i)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
