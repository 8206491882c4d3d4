/*
 * Declares the model, presenter and view roles for dot lists, important messages and category
 * selection. The model and presenter methods have matching names and parameter lists. The view
 * gets its results as untyped objects or as a message and a page flag.
 */
package app.contract;

import com.obranex.app.base.MvpView;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Dot;
import com.obranex.app.bean.ImportantMes;
import com.obranex.app.bean.SelectCate;

public interface DotContract {

    interface DotModel {
        io.reactivex.Flowable<BaseArrayBean<Dot>> getDotList(String token, long last_dot_id);

        io.reactivex.Flowable<BaseArrayBean<ImportantMes>> getImportantMesList(String token, long last_msg_id);

        /**
         * Takes two separate String arguments, both named as tokens, around an int id.
         */
        io.reactivex.Flowable<BaseObjectBean<SelectCate>> getSelectCate(String token, int last_cate_id, String token2);

        io.reactivex.Flowable<BaseArrayBean<Dot>> getMoreDots(String token, long last_id);
    }

    interface DotPresenter {
        void getDotList(String token, long last_dot_id);

        void getImportantMesList(String token, long last_msg_id);

        void getSelectCate(String token, int last_cate_id, String token2);

        void getMoreDots(String token, long last_id);
    }

    interface DotView extends MvpView {
        /**
         * The payload is a plain Object, so the receiver has to cast it to the bean it expects.
         */
        void onDotListLoaded(Object obj);

        void onDotSaved(Object obj);

        /**
         * Gives back a message and a boolean next-page flag instead of a loaded item.
         */
        void onDotRead(String msg, boolean nextPage);
    }
}
