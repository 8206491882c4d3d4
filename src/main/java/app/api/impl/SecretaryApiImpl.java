/*
 * Implements the secretary model with a single call that forwards the phone to the point-total
 * endpoint and returns its SecretaryDot result as a Flowable.
 */
package app.api.impl;

import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.SecretaryDot;

import app.contract.SecretaryContract;
import app.net.RetrofitClient2;

import io.reactivex.Flowable;

public class SecretaryApiImpl implements SecretaryContract.SecretaryModel {
    @Override
    public Flowable<BaseObjectBean<SecretaryDot>> fetchSecretary(String phone) {
        return RetrofitClient2.getInstance().createApi().getSecretPointTotal(phone);
    }
}
