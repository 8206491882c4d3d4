/*
 * Centered dialog that shows a NaireBean's title and its options in a RecyclerView backed by
 * CouponAdapter. The constructor builds the content view at once through initView, and onCreate
 * attaches it and sizes the window. The close button dismisses the dialog. The confirm button
 * reads the adapter's selected position and, when there is one, dismisses and passes both the
 * position and the matching option to the OnOptionSelectedListener.
 */
package com.obranex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.bean.Naire;
import com.obranex.app.bean.NaireBean;
import app.util.AppUtils;
import app.ui.adapter.CouponAdapter;

/**
 * 问题问卷
 */
public class QuestionnaireDialog extends Dialog implements View.OnClickListener {

    private View contentView;
    private CouponAdapter adapter;
    private RecyclerView recyclerView;
    private NaireBean naire;
    private Context context;
    private final LayoutInflater inflater;
    private OnOptionSelectedListener optionSelectedListener;

    public QuestionnaireDialog(Context context, NaireBean naire) {
        super(context, R.style.MyDialog);
        this.naire = naire;
        this.context = context;
        setCanceledOnTouchOutside(true);
        // The inflater must exist before initView, which uses it to build contentView.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    private void initView() {
        // With a null parent, the root's layout_* attributes are not applied, so the window size
        // is set in onCreate instead.
        contentView = inflater.inflate(R.layout.widget_questionnaire, null);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycleview);
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setText(naire.getTitle());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the same naire.getOptions() list that onClick later indexes, so the
        // adapter's positions map directly onto the options.
        adapter = new CouponAdapter(naire.getOptions(), context, recyclerView);
        recyclerView.setAdapter(adapter);

        contentView.findViewById(R.id.close).setOnClickListener(this);
        contentView.findViewById(R.id.sure).setOnClickListener(this);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener optionSelectedListener) {
        this.optionSelectedListener = optionSelectedListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.sure:
                int selectedPosition = adapter.getSelectedPosition();
                // -1 means nothing is selected. A toast is shown and the dialog stays open.
                if (selectedPosition == -1) {
                    ToastUtils.showToast("请选择一个渠道");
                    return;
                } else {
                    // The dialog is dismissed before the callback runs. If no listener is set, the
                    // selection is discarded.
                    dismiss();
                    if (optionSelectedListener != null) {
                        optionSelectedListener.onOptionSelected(selectedPosition, naire.getOptions().get(selectedPosition));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentView already exists here because the constructor built it.
        setContentView(contentView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is AppUtils.getScreenWidth(context) minus AppUtils.dp2px(context, 70). Height follows the content.
        lp.width = AppUtils.getScreenWidth(context) - AppUtils.dp2px(context, 70);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position, Naire option);
    }
}
