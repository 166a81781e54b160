/*
 * Mutable holder for one case's id, count, last update time and parallel count.
 */
package com.dradatro.sinoflow.utilities;

import java.util.Date;

public class CaseInfo {
        public CaseInfo() {
            super();
        }
        public String caseId;
        public int count;
        public Date lastUpdated;
        public  int parallelCount;
    }
