/*
 * Implements the select model by passing the id straight to getNewsList and returning that
 * Flowable of SelectBean arrays unchanged.
 */
package app.api.impl;

import app.contract.SelectContract;
import app.net.RetrofitClient2;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.SelectBean;

import io.reactivex.Flowable;

public class SelectRemote implements SelectContract.SelectModel {
    @Override
    public Flowable<BaseArrayBean<SelectBean>> fetchSelects(int id) {
        return RetrofitClient2.getInstance().createApi().getNewsList(id);
    }
}
