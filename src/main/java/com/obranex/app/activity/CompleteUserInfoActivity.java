/*
 * Edits four profile fields, prefilled from the in-memory login, checks them and sends them
 * through UserPresenter. The presenter answers in showRegistered, which updates the stored and
 * in-memory login and then starts the points-task report; the completion or failure of that report
 * closes the screen. The presenter is created and attached in initData before any view is bound,
 * so save can use it from the first click.
 */
package com.obranex.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.Login;
import com.obranex.app.bean.Task;
import com.obranex.app.bean.TaskData;
import com.obranex.app.widget.ToastUtils;

import org.reactivestreams.Publisher;

import app.activity.UserInfoManager;
import app.contract.AccountContract;
import app.net.ApiService;
import app.net.RetrofitClient2;
import app.net.RxSchedulers;
import app.presenter.UserPresenter;
import app.util.PreferenceStore;
import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Completing the profile (opened from the Mine tab's head and from the points task "update_info"):
 * name, industry, company and position go to the server (UserPresenter.onRegistered,
 * v1/update-userinfo). Once saved, the kept login takes the new values and the points task that
 * asks for them is reported done (the server rewards it up to its limit); then the screen closes.
 */
public class CompleteUserInfoActivity extends BaseMvpActivity<UserPresenter> implements AccountContract.AccountView {

    private EditText nameInput;
    private EditText industryInput;
    private EditText companyInput;
    private EditText professionInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_userinfo;
    }

    @Override
    protected void initData() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        Login login = UserInfoManager.getInstance().getLogin();
        nameInput = findView(R.id.edt_username);
        industryInput = findView(R.id.complete_industry);
        companyInput = findView(R.id.complete_company);
        professionInput = findView(R.id.complete_profession);
        // The fields start from the login held by UserInfoManager; a null value leaves a field
        // empty.
        nameInput.setText(login.getUser_wechat_nickname());
        industryInput.setText(login.getUser_industry());
        companyInput.setText(login.getUser_company());
        professionInput.setText(login.getUser_profession());
        findView(R.id.save_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = nameInput.getText().toString().trim();
        String industry = industryInput.getText().toString().trim();
        String company = companyInput.getText().toString().trim();
        String profession = professionInput.getText().toString().trim();
        // Values are trimmed first, so a field of only spaces counts as empty; all four fields are
        // required, and a toast asks for the missing information.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(industry) || TextUtils.isEmpty(company)
                || TextUtils.isEmpty(profession)) {
            ToastUtils.showToast("请填写完整信息");
            return;
        }
        Login login = UserInfoManager.getInstance().getLogin();
        presenter.onRegistered(login.getUser_phone(), login.getUser_wechat_unionid(), name, industry, company, profession);
    }

    @Override
    public void showRegistered(boolean ok, String msg, String name, String industry, String company, String profession) {
        // On failure the server's message is shown and the screen stays open for another try.
        if (!ok) {
            ToastUtils.showToast(msg);
            return;
        }
        Login login = UserInfoManager.getInstance().getLogin();
        login.setUser_wechat_nickname(name);
        login.setUser_industry(industry);
        login.setUser_company(company);
        login.setUser_profession(profession);
        // The login is written to preferences and handed to UserInfoManager, so both the next
        // launch and the running app see the new values.
        PreferenceStore.getInstance(this).putLogin(login);
        UserInfoManager.getInstance().setLogin(login);
        ToastUtils.showToast(msg);
        // The screen closes only after the task report, not here.
        completeProfileTask(login.getUser_phone());
    }

    /** Reports the profile task done if the task list still offers it, then closes. */
    private void completeProfileTask(final String phone) {
        // One ApiService serves both the task-list request and the completion request inside
        // flatMap.
        final ApiService api = RetrofitClient2.getInstance().createApi();
        // hideLoading is called in both the error handler and the completion handler.
        showLoading();
        api.getSecretPointTaskList(phone).flatMap(new Function<BaseArrayBean<TaskData>, Publisher<BaseBean>>() {
            @Override
            public Publisher<BaseBean> apply(BaseArrayBean<TaskData> groups) {
                if (groups.isSuccess() && groups.getData() != null) {
                    for (TaskData group : groups.getData()) {
                        for (Task task : group.getList()) {
                            // Only the first task that jumps to update_info is reported. A limit
                            // of -1 means no cap; e.g. with limit 3, a task with 2 done is
                            // reported and one with 3 done is skipped.
                            if ("update_info".equals(task.getJump_page()) && (task.getComplete_limit() == -1
                                    || task.getCompleted_count() < task.getComplete_limit())) {
                                return api.completeSecretPointTask(phone, task.getTask_id());
                            }
                        }
                    }
                }
                // No matching task, or an unsuccessful list, gives an empty stream, which
                // completes straight away and so closes the screen.
                return Flowable.empty();
            }
        }).compose(RxSchedulers.<BaseBean>ioToMainTransformer()).as(this.<BaseBean>bindAutoDispose())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean result) {
                        // A successful report shows the server's message; a failed one stays
                        // silent, and the screen still closes on completion.
                        if (result.isSuccess()) {
                            ToastUtils.showToast(result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An error in either request also closes the screen, since the profile
                        // itself is already saved.
                        hideLoading();
                        finish();
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        hideLoading();
                        finish();
                    }
                });
    }

    /**
     * Required by AccountContract.AccountView; nothing here reacts to it.
     */
    @Override
    public void showToken(boolean isRegistered, String phone, String password, String otp) {
    }
}
