/*
 * Holds the current user's Login, the customer-service config and the industry category list in
 * one process-wide instance. getInstance creates the instance once under lock and fills in the
 * login from PreferenceStore right away, so getLogin is not null after creation. The other two
 * fields stay null until their setters run. The phone and openid checks read whatever Login is set
 * at the time.
 */
package app.activity;

import android.text.TextUtils;

import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.CustomerServiceConfig;
import com.obranex.app.bean.IndustryCate;
import com.obranex.app.bean.Login;

import app.util.PreferenceStore;

import java.util.List;

/**
 * 用户信息统一管理
 */
public class UserInfoManager {
    static UserInfoManager instance;
    static final Object lock = new Object();
    private Login login;
    private CustomerServiceConfig customerServiceConfig;
    private List<IndustryCate> industryCategories;

    public static UserInfoManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new UserInfoManager();
                // Runs inside the lock, so no caller can get the instance before its login is
                // loaded. BaseApplication.instance must be set before the first call.
                instance.loadUserInfo();
            }
            return instance;
        }
    }

    private void loadUserInfo() {
        Login login = PreferenceStore.getInstance(BaseApplication.instance).getLogin();
        if(login == null){
            // With no saved login an empty Login object is used, so getLogin returns an object
            // rather than null.
            login = new Login();
        }
        setLogin(login);
    }

    public List<IndustryCate> getIndustryCategories() {
        return industryCategories;
    }

    public Login getLogin(){
        return login;
    }

    public CustomerServiceConfig getCustomerServiceConfig(){
        return customerServiceConfig;
    }

    /**
     * True only when there is a login whose phone is neither null nor empty; TextUtils.isEmpty
     * treats both cases the same.
     */
    public boolean isPhoneBound(){
        return login != null && !TextUtils.isEmpty(login.getUser_phone());
    }

    public boolean isWechatBound(){
        return login != null && !TextUtils.isEmpty(login.getUser_wechat_openid());
    }

    public void setIndustryCategories(List<IndustryCate> industryCategories) {
        this.industryCategories = industryCategories;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public void setCustomerServiceConfig(CustomerServiceConfig customerServiceConfig) {
        this.customerServiceConfig = customerServiceConfig;
    }
}
