/*
 * Keeps a process-wide in-memory list of CaseInfo entries keyed by case id, counting threads that
 * reach the same case and holding back all but one. waitCase creates an entry for the first
 * caller; later callers raise count and sleep in 100 ms steps until count falls to 1 or the entry
 * is gone. subCase lowers count and drops the entry at zero, while addCase and addParallelCount
 * adjust parallelCount. A RemoveCase sweep on the shared Timer drops idle entries every 30
 * minutes. The caseList monitor guards the list and the counters.
 */
package com.dradatro.sinoflow.utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplitJoinUtil
{

    private static final List caseList = new ArrayList();
    private static final java.util.Timer timer = new java.util.Timer();
    /**
     * Created only for its constructor, which schedules the sweep during class initialisation;
     * timer is declared above, so it already exists then.
     */
    private static final StartTimer st = new StartTimer();
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes, used as both first delay and period.
     */
    private static final int scheduleTime = 1000 * 60 * 30;
    /**
     * Minimum idle age in ms before the sweep may drop an entry.
     */
    private static final long timeDiff = 5000L;


    static class StartTimer
    {
        public StartTimer()
        {
            scheduleTimer();
        }
    }

    static class RemoveCase extends TimerTask
    {
        public void run()
        {
            synchronized (caseList)
            {
                Iterator itr = caseList.iterator();

                while (itr.hasNext())
                {
                    CaseInfo ci=(CaseInfo)itr.next();
                    long td = (new Date()).getTime() - ci.lastUpdated.getTime();
                    // An entry with count 0 last updated 6000 ms ago is removed; one with count 1
                    // is kept whatever its age. lastUpdated is set only when an entry is created.
                    if (ci.count==0&&td>timeDiff)
                    {
                        itr.remove();
                    }
                }
            }
        }
    }

    public static void waitCase(String caseId, int pCount) throws InterruptedException
    {
        CaseInfo ci = searchCase(caseId);
        if (ci!=null)
        {  
            synchronized (ci)
            {
                synchronized (caseList)
                {
                    ci.count++;
                }
                // Ends when a holder's subCase brings count from 2 to 1, or when the entry is
                // removed and searchCase returns null. The sleeper keeps ci's monitor, so other
                // waiters on the same entry block before incrementing.
                while (ci!=null&&ci.count > 1)
                {
                    Thread.sleep(100);
                    ci=searchCase(caseId);
                }
            }
        }
        else
        {
            synchronized (caseList)
            {
                // Re-checked under the lock, since another thread may have created the entry after
                // the unlocked search; then the recursive call takes the existing-entry path.
                if (searchCase(caseId) == null)
                {
                    ci = new CaseInfo();
                    ci.caseId=caseId;
                    ci.count=1;
                    ci.parallelCount = pCount;
                    ci.lastUpdated = new Date();
                    caseList.add(ci);
                    return;
                }
            }
            waitCase(caseId, pCount);
        }
    }

    /**
     * For an existing entry pCount is ignored: addCase("c", 3) twice leaves count 2 and
     * parallelCount 2.
     */
    public static CaseInfo addCase(String caseId, int pCount)
    {
        synchronized (caseList)
        {
            CaseInfo ci = searchCase(caseId);
            if (ci!=null)
            {
                ci.count++;
                ci.parallelCount--;
                return ci;
            }
            ci = new CaseInfo();
            ci.caseId = caseId;
            ci.count = 1;
            ci.parallelCount = pCount;
            ci.lastUpdated = new Date();
            caseList.add(ci);
            return ci;
        }
    }

    public static boolean subCase(String caseId)
    {
        synchronized (caseList)
        {
            CaseInfo ci = searchCase(caseId);
            if (ci!=null)
            {
                if (ci.count > 0)
                {
                    ci.count--;
                    // The entry leaves the list when count reaches 0; an entry already at 0 is
                    // left alone but still reports true.
                    if (ci.count <= 0)
                    {
                        caseList.remove(ci);
                    }
                }
                return true;
            }
            return false;
        }
    }

    public static CaseInfo searchCase(String caseId)
    {
        synchronized (caseList)
        {
            Iterator itr = caseList.iterator();

            while (itr.hasNext())
            {
                CaseInfo ci = (CaseInfo) itr.next();
                if (ci.caseId.equals(caseId))
                {
                    return ci;
                }
            }
        }
        return null;
    }

    public static void addParallelCount(String caseId)
    {
        synchronized (caseList)
        {
            Iterator itr = caseList.iterator();

            while (itr.hasNext())
            {
                CaseInfo ci = (CaseInfo) itr.next();
                if (ci.caseId.equals(caseId))
                {
                    ci.parallelCount++;
                    return ;
                }
            }
        }
           
    }

	public static int getListSize()
    {
        // Read without the caseList lock.
        return caseList.size();
    }

    public static void stopTimer()
    {
        // Cancelling a java.util.Timer is permanent; a later scheduleTimer call throws
        // IllegalStateException.
        timer.cancel();
    }

    public static void scheduleTimer()
    {
        // Each call adds another RemoveCase task to the same timer.
        RemoveCase rc = new RemoveCase();
        timer.schedule(rc, (long)scheduleTime, (long)scheduleTime);
    }
}
