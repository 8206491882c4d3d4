/*
 * Pairs one heading, h1, with a list of P objects; getH1 never returns null, but getP may.
 */
package com.obranex.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 内容：标题与段落
 */
public class Content implements Serializable {
    private String h1;
    private List<P> p;

    public String getH1() {
        return h1 == null ? "" : h1;
    }

    public List<P> getP() {
        return p;
    }

    public void setH1(String h1) {
        this.h1 = h1;
    }

    public void setP(List<P> p) {
        this.p = p;
    }
}
