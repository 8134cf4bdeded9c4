/*
 * Gson fills these public fields from the privacy config JSON by field name; PrivacyActivity
 * compares ModifyTime with the stored agreement time.
 */
package com.calnelor.hlsgs;

import java.util.List;

public class PrivacyModel {
    public String Version;
    public String Tool;
    public long ModifyTime;
    public List<RuleConfBean> RuleConf;
    public static class RuleConfBean {
        public int ID;
        public String Title;
        public String url;
        public String Remarks;
    }
}
