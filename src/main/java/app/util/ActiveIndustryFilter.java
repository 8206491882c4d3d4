/*
 * Keeps the purchased industries whose end date has not yet passed and turns each one into an
 * IndustryInShelfLife.
 */
package app.util;

import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.IndustryInShelfLife;

import java.util.ArrayList;
import java.util.List;

public class ActiveIndustryFilter {

    private static ActiveIndustryFilter INSTANCE = new ActiveIndustryFilter();

    /**
     * 86,399,000 ms is 23 h 59 min 59 s, so an industry stays active until 23:59:59 on its end
     * date.
     */
    private static final long oneDayMillis = 86399000l;
    private ActiveIndustryFilter(){ }
    public static ActiveIndustryFilter getInstance(){
        return INSTANCE;
    }

    public List<IndustryInShelfLife> filterActiveIndustries(List<BuyIndustry> buyIndustries){
        List<IndustryInShelfLife> activeIndustries = new ArrayList<>();
        for (BuyIndustry industry : buyIndustries) {
            // end_time is read with the yyyy-MM-dd pattern in the device time zone, which gives
            // midnight of that day. The comparison is inclusive.
            if(System.currentTimeMillis() <= (DateUtil.parseToMillis(industry.getEnd_time(),DateUtil.DATE_FORMAT) + oneDayMillis)){
                activeIndustries.add(new IndustryInShelfLife(industry.getIndustry_id(),industry.getIndustry_name(),industry.getShow_img_url(),industry.getInfo_list()));
            }
        }
        return activeIndustries;
    }

}
