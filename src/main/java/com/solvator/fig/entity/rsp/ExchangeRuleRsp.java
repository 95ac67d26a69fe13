package com.solvator.fig.entity.rsp;

import java.util.List;

/**
 * Paying payNum points of one type gives between minNum and maxNum points of each obtainType.
 */
public class ExchangeRuleRsp {
    public String payNum;
    public List<ChildVO> childVO;

    public static class ChildVO {
        public int obtainType;
        public String minNum;
        public String maxNum;
    }
}
