/*
 * Passes four dot and message queries to the service from RetrofitClient2 and hands back its
 * Flowable without transforming, caching or subscribing to it. Each call is keyed by a phone
 * number plus an industry id, except the category query, which takes a page number and a search
 * string instead.
 */
package app.api.impl;

import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Dot;
import com.obranex.app.bean.ImportantMes;
import com.obranex.app.bean.SelectCate;
import app.contract.DotContract;
import app.net.RetrofitClient2;

import io.reactivex.Flowable;

public class DotApi implements DotContract.DotModel {
    @Override
    public Flowable<BaseArrayBean<Dot>> getDotList(String cellphone,long industryId) {
        return RetrofitClient2.getInstance().createApi().getSecretPointDetailList(cellphone,industryId);
    }

    @Override
    public Flowable<BaseArrayBean<ImportantMes>> getImportantMesList(String cellphone,long industryId) {
        return RetrofitClient2.getInstance().createApi().getIndustryMessageTotal(cellphone,industryId);
    }

    @Override
    public Flowable<BaseObjectBean<SelectCate>> getSelectCate(String cellphone, int page, String words) {
        return RetrofitClient2.getInstance().createApi().getNewsListTotal(cellphone,page, words);
    }

    /**
     * Returns the same Dot list type as getDotList, with identical arguments, but from the
     * separate getExchangeDetailList endpoint.
     */
    @Override
    public Flowable<BaseArrayBean<Dot>> getMoreDots(String cellphone,long industryId) {
        return RetrofitClient2.getInstance().createApi().getExchangeDetailList(cellphone,industryId);
    }
}
