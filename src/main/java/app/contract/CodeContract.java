/*
 * Declares a single-request flow: a position and request type go in, the model returns a Code
 * inside BaseObjectBean as a Flowable, and the view shows it.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Code;

public interface CodeContract {
    interface CodeCallback {
        void onCodeLoaded(int position, int requestType);
    }

    interface CodeView extends MvpView {
        void showCode(boolean ok, Code code, String msg);
    }

    interface CodeModel {
        io.reactivex.Flowable<BaseObjectBean<Code>> fetchCode(int position, int requestType);
    }
}
