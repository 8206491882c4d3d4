/*
 * Carries one int flag, is_remind, which reads 0 until setIs_remind is called.
 */
package com.obranex.app.bean;

public class Remind {
    private int is_remind ;

    public int getIs_remind(){
        return is_remind;
    }

    public void setIs_remind(int is_remind){
        this.is_remind = is_remind;
    }
}
