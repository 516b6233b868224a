/*
 * Callback contract for showing or hiding tips, plus two mutable holder classes wrapping a String
 * and an int value.
 */
package com.sollavex.app.orderEvaluation.view;

import java.util.List;

public interface ICommentTipsView {

    class StringSeg {
        public String val;
        public StringSeg(String s) { val = s; }
    }
    
    class IntSeg {
        public int val;
        public IntSeg() {}
        public IntSeg(int i) { val = i; }
    }

    void onShowTips(List<Object>segs);

    void onHideTips();

}
