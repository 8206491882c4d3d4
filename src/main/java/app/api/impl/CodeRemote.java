/*
 * Supplies the code model by passing an id and type straight to getUrlCode on the RetrofitClient2
 * API, returning that Flowable unchanged.
 */
package app.api.impl;

import app.contract.CodeContract;
import app.net.RetrofitClient2;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Code;

import io.reactivex.Flowable;

public class CodeRemote implements CodeContract.CodeModel {

    @Override
    public Flowable<BaseObjectBean<Code>> fetchCode(int id, int type) {
        return RetrofitClient2.getInstance().createApi().getUrlCode(id, type);
    }
}
