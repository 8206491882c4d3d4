/*
 * Declares a one-request flow. The callback passes an int index, the model fetches SelectBean
 * items by int id as a BaseArrayBean Flowable, and the view shows the list.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.SelectBean;

import java.util.List;

public interface SelectContract {
    interface SelectCallback {
        void onSelectLoaded(int curIndex);
    }

    interface SelectView extends MvpView {
        void showSelects(boolean ok, List<SelectBean> list, String msg);
    }

    interface SelectModel {
        io.reactivex.Flowable<BaseArrayBean<SelectBean>> fetchSelects(int id);
    }
}
