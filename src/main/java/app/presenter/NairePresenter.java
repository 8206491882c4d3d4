/*
 * Handles a questionnaire. requestNaire fetches a questionnaire and onNaireSubmitted sends
 * answers. Each is guarded by the attached-view check and routed through the RxSchedulers
 * transformer and the view's bindAutoDispose converter. Neither request shows a loading indicator.
 * The two calls share nothing beyond the model and the view, so this class enforces no order
 * between them.
 */
package app.presenter;

import com.obranex.app.base.BasePresenter;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.NaireBean;
import app.contract.QuestionnaireContract.QuestionnaireCallback;
import app.contract.QuestionnaireContract.QuestionnaireModel;
import app.contract.QuestionnaireContract.QuestionnaireView;
import app.api.impl.NaireApiImpl;
import app.net.RxSchedulers;
import io.reactivex.functions.Consumer;

/** 调研Presenter **/
public class NairePresenter extends BasePresenter<QuestionnaireView> implements QuestionnaireCallback  {

    /** Model的引用，仅与Model绑定 **/
    private QuestionnaireModel model = new NaireApiImpl();

    @Override
    public void requestNaire(String userId, String version, String timestamp) {
        if(!isViewAttached())
            return;

        // version and timestamp are passed to fetchNaire unchanged, along with userId.
        model.fetchNaire(userId, version, timestamp)
                .compose(RxSchedulers.<BaseObjectBean<NaireBean>>ioToMainTransformer())
                .as(this.view.<BaseObjectBean<NaireBean>>bindAutoDispose())
                .subscribe(new Consumer<BaseObjectBean<NaireBean>>() {
            @Override
            public void accept(BaseObjectBean<NaireBean> naireBeanBaseObjectBean) throws Exception {
                    // The data is forwarded in both branches, even on failure, whatever the bean
                    // holds. Only the message changes: it is blanked to "" on success.
                    if (naireBeanBaseObjectBean.isSuccess()) {
                        view.showNaire(true, naireBeanBaseObjectBean.getData(), "");
                    } else {
                        view.showNaire(false, naireBeanBaseObjectBean.getData(),
                                naireBeanBaseObjectBean.getMessage());
                    }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * The submit result carries no data. The view learns only of success, or gets the server
     * or error message on failure.
     */
    @Override
    public void onNaireSubmitted(String userId, String message, String amount, String region, String timestamp) {
        if(!isViewAttached())
            return;

        // All five string arguments go to submitNaire as received.
        model.submitNaire(userId, message, amount, region, timestamp)
                .compose(RxSchedulers.<BaseBean>ioToMainTransformer())
                .as(this.view.<BaseBean>bindAutoDispose())
                .subscribe(new Consumer<BaseBean>() {
            @Override
            public void accept(BaseBean naireSubmittedBeanBaseBean) throws Exception {
                // On success the view gets an empty message, and on failure it gets the server's
                // message.
                if (naireSubmittedBeanBaseBean.isSuccess())
                    view.showNaireSubmitted(true, "");
                else
                    view.showNaireSubmitted(false, naireSubmittedBeanBaseBean.getMessage());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A thrown error reaches the same view method as a server failure, so the view has
                // a single failure path. getMessage may return null for an exception built without
                // a message.
                view.showNaireSubmitted(false, throwable.getMessage());
            }
        });
    }

}
