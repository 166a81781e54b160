/*
 * Computes deadlines and elapsed working time against a work schedule read from the database: two
 * daily work periods, a weekday mask of working days, and lists of holidays and extra working days
 * for the schedule's holiday set. The constructors call init, which loads the schedule, then its
 * work hours, then its holidays through the given connection. Any step that finds nothing leaves
 * the defaults: every day works, all 24 hours, no holidays. getWorkTime and getWorkDuration walk
 * day by day through getHolidaysBetween, getWorktimeForSameDay and getOfficeHourForSameDay, which
 * share the period fields, the mask and the two sorted date lists. The getRealTime and
 * getRealDuration methods use plain clock time and ignore the schedule.
 */
package com.dradatro.sinoflow.utilities;

import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.sinoflow.dto.SfHolidaysDTO;
import com.dradatro.sinoflow.dto.SfWorkHourDTO;
import com.dradatro.sinoflow.dto.SfWorkScheduleDTO;
import com.dradatro.sinoflow.model.SfHolidaysModel;
import com.dradatro.sinoflow.model.SfWorkHourModel;
import com.dradatro.sinoflow.model.SfWorkScheduleModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TimeUtil2 {
    public final long msADay = 24 * 3600 * 1000;
    public final long msHalfDay = 12 * 3600 * 1000;
    public final long msAnHour = 3600 * 1000;
    /**
     * Bit for each weekday index, where index 0 is Sunday as in Calendar.DAY_OF_WEEK - 1: Sunday
     * is 64, Monday 1, and so on up to Saturday 32.
     */
    int[] workMask = {64, 1, 2, 4, 8, 16, 32};
    /**
     * Midnight dates of listed holidays. init sorts it, and the index scan in getHolidaysBetween
     * depends on that ascending order.
     */
    List holidayList = null;
    /**
     * Midnight dates from entries marked with "+", which make a non-working weekday count as a
     * working day. It is searched with Collections.binarySearch, so it must stay sorted.
     */
    List nonHolidayList = null;
    /**
     * Indexed like workMask; true marks a working weekday.
     */
    boolean[] workdays = {true, true, true, true, true, true, true};
    /**
     * Both work periods are offsets in ms from local midnight. The defaults make the whole day
     * working time, split at noon.
     */
    long workBegin1 = 0;
    long workEnd1 = msHalfDay;
    long workBegin2 = msHalfDay;
    long workEnd2 = msADay;
    /**
     * Working ms in one full day, the sum of both periods. getWorkTime divides by it, so it must
     * stay above zero.
     */
    long worktimeADay = msADay;
    Date startDay = null;
    /**
     * Year of startDay, or -1 when none is set; init passes it to the holiday query.
     */
    int startYear = -1;

    /**
     * With a null connection nothing is loaded and all defaults stay in force.
     */
    public TimeUtil2(SfUserBaseDTO user, Connection conn) {
        holidayList = new ArrayList();
        nonHolidayList = new ArrayList();
        if (conn != null) {
            init(user, conn);
        }
    }

    public TimeUtil2(SfUserBaseDTO user, Connection conn, Date start) {
        holidayList = new ArrayList();
        nonHolidayList = new ArrayList();
        // Runs before init so that the holiday query receives the start year.
        setStartday(start);
        if (conn != null) {
            init(user, conn);
        }
    }

    /**
     * Calling this after construction only updates startYear; the holiday lists already loaded are
     * not reloaded.
     */
    public void setStartday(Date start) {
        startDay = start;
        if (startDay != null) {
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(startDay);
            startYear = startDate.get(Calendar.YEAR);
        } else {
            startYear = -1;
        }
    }

    /**
     * Each query needs rows from the one before it. A missing user, schedule or work-hour row
     * returns early. A missing holiday set returns after setWorktime has already applied the work
     * hours. Query and model errors are logged and swallowed, so the object stays usable with
     * whatever was loaded.
     */
    private void init(SfUserBaseDTO user, Connection conn) {
        SfWorkScheduleDTO sch = new SfWorkScheduleDTO();
        try {
            if (user == null) {
                // With no user, the first schedule row stands in through a user that carries only
                // that schedule's id.
                user = getDefaultUser(conn);
                if (user == null) {
                    return;
                }
            }
            sch.setWorkScheduleId(user.getWorkScheduleId());
            SQLModel sqlModel = new SfWorkScheduleModel(user, sch).getMuxDataModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfWorkScheduleDTO.class.getName());
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                return;
            }
            sch = (SfWorkScheduleDTO) simpleQuery.getFirstDTO();
            SfWorkHourDTO wh = new SfWorkHourDTO();
            wh.setWorkHourId(sch.getWorkHourId());
            sqlModel = new SfWorkHourModel(user, wh).getPrimaryKeyDataModel();
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfWorkHourDTO.class.getName());
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                return;
            }
            wh = (SfWorkHourDTO) simpleQuery.getFirstDTO();
            setWorktime(wh);
            SfHolidaysDTO hdays = new SfHolidaysDTO();
            hdays.setName(sch.getHolidayName());
            // Holidays are selected by the schedule's holiday name and by startYear.
            sqlModel = new SfHolidaysModel(user, hdays).getHolidaysAfter(sch.getHolidayName(), startYear);
            simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.setDTOClassName(SfHolidaysDTO.class.getName());
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                return;
            }
            DTOSet hSet = simpleQuery.getDTOSet();
            for (int i = 0; i < hSet.getSize(); i++) {
                addHolidays((SfHolidaysDTO) hSet.getDTO(i));
            }
            // getHolidaysBetween scans holidayList in order and binary-searches nonHolidayList, so
            // both lists must be sorted here.
            Collections.sort(holidayList);
            Collections.sort(nonHolidayList);
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (SQLModelException ex) {
            Logger.logError(ex);
        }
    }

    public Calendar getRealTime(Calendar startTime, int days, int hours) {
        // Clock time, not work time: 1 day and 2 hours adds 26 h, weekends and holidays included.
        Date newDate = getRealTime(startTime.getTime(), (days * 24 + hours) * msAnHour);
        Calendar retCal = Calendar.getInstance();
        retCal.setTime(newDate);
        return retCal;
    }

    public Date getRealTime(Date startTime, int days, int hours) {
        return getRealTime(startTime, (days * 24 + hours) * msAnHour);
    }

    public Date getRealTime(Date startTime, long duration) {
        return new Date(startTime.getTime() + duration);
    }

    /**
     * Here a day is a fixed 8 working hours, not worktimeADay. For example, 1 day and 2.5 hours is
     * 10.5 h, or 37,800,000 ms, which the long version spreads over work periods. The sum is
     * computed in float and truncated to whole ms.
     */
    public Calendar getWorkTime(Calendar startTime, int days, float hours) {
        Date newDate = getWorkTime(startTime.getTime(), (long) ((days * 8 + hours) * msAnHour));
        Calendar retCal = Calendar.getInstance();
        retCal.setTime(newDate);
        return retCal;
    }

    public Date getWorkTime(Date startTime, int days, float hours) {
        return getWorkTime(startTime, (long) ((days * 8 + hours) * msAnHour));
    }

    /**
     * duration is in working ms. Whatever fits in the rest of a non-holiday start day is used
     * there first. Any remainder is counted in whole working days from the next midnight, and the
     * final part is placed on the first non-holiday day after them.
     */
    public Date getWorkTime(Date startTime, long duration) {
        if (!isHoliday(startTime)) {
            //判断是否工作日
            long worktime = getWorktimeForSameDay(startTime.getTime(), -1);
            // Any working time left on the day is consumed here. The rest is counted from the next
            // midnight.
            if (worktime > 0) {
                //判断剩余工作时间是否大于设置时间
                if (worktime >= duration) {
                    return getOfficeHourForSameDay(startTime, duration);
                }
                duration -= worktime;
            }
        }
        // The count restarts at the next midnight. This happens when the start day is a holiday or
        // its remaining work time was too short.
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTime(startTime);
        tempCal.set(Calendar.HOUR_OF_DAY, 0);
        tempCal.set(Calendar.MINUTE, 0);
        tempCal.set(Calendar.SECOND, 0);
        tempCal.set(Calendar.MILLISECOND, 0);
        tempCal.add(Calendar.DATE, 1);
        Date startDate = tempCal.getTime();//从次日0点开始计算
        // Whole working days still needed, measured in worktimeADay units.
        int days = (int) (duration / worktimeADay);
        // Less than one working day is left, so the first non-holiday day from tomorrow takes all
        // of it.
        if (days == 0) {
            while (isHoliday(startDate)) {
                startDate.setTime(startDate.getTime() + msADay);
            }
            return getOfficeHourForSameDay(startDate, duration);
        }
        // With 8:30-12:00 and 13:30-17:30 (7.5 h a day), 18 h left gives days = 2 and remainTime =
        // 3 h. The result is 11:30 on the third working day.
        int remainTime = (int) (duration % worktimeADay);
        long start = startDate.getTime();
        // Last millisecond of the days-th calendar day from tomorrow, so the window [startDate,
        // endDate) holds exactly days calendar days.
        Date endDate = new Date(start + days * msADay - 1);
        long end = endDate.getTime();
        int hdays;
        // Each pass pushes the window past the holidays found in it, until a window holds none.
        // Example with Mon-Fri working and days = 2 from Friday: Fri-Sat has 1 holiday, Sun has 1,
        // and Mon has 0. The needed days are therefore Friday and Monday.
        do {
            hdays = getHolidaysBetween(startDate, endDate);
            startDate.setTime(end + 1);
            end = end + hdays * msADay;
            endDate.setTime(end);
        } while (hdays > 0);
        // For example, 15 h at 7.5 h a day gives days = 2 with nothing left over. end + 1 - msADay
        // is the last day's midnight, and adding workEnd2 gives 17:30 on that day.
        if (remainTime == 0) { //如果剩余时间为0,则取最后一天的下班时间
            end = end + 1 - msADay + workEnd2;
            return new Date(end);
        }
        // The remainder goes to the day after the window, skipping holidays first.
        end = end + 1;
        endDate.setTime(end);
        while (isHoliday(endDate)) {
            end += msADay;
            endDate.setTime(end);
        }
        return getOfficeHourForSameDay(endDate, remainTime);
    }

    public long getRealDuration(Calendar start, Calendar end) {
        return getRealDuration(start.getTime(), end.getTime());
    }

    /**
     * Signed difference in ms; it is negative when end is earlier than start.
     */
    public long getRealDuration(Date start, Date end) {
        return end.getTime() - start.getTime();
    }

    /**
     * Work time between two instants. Calendar days apart decide the method: for 0 or 1 days only
     * the working hours of those days are summed and the holiday lists aren't consulted. For more
     * days, whole days in between are counted at worktimeADay each, less the holidays among them.
     */
    public long getWorkDuration(Calendar start, Calendar end) {
        int days = getDaysBetween(start, end); //计算之间的天数
        // Time of day in ms since midnight; the maximum, 86,399,000, fits in an int.
        int starttime = (start.get(Calendar.HOUR_OF_DAY) * 3600 + start.get(Calendar.MINUTE) * 60 + start.get(Calendar.SECOND)) * 1000; //设置开始时间
        long endtime = (end.get(Calendar.HOUR_OF_DAY) * 3600 + end.get(Calendar.MINUTE) * 60 + end.get(Calendar.SECOND)) * 1000; //设置结束时间
        long times = 0; //初始工作时间为0
        Date dayStart;
        Date dayEnd;
        switch (days) {
            case 0: //如果是同一天
                times = getWorktimeForSameDay(starttime, endtime);
                break;
            case 1://如果相差1天
                // The start day counts from starttime to its end of work, and the end day counts
                // from its start of work to endtime.
                times = getWorktimeForSameDay(starttime, -1);
                times += getWorktimeForSameDay(-1, endtime);
                break;
            default://如果相差天数大于1天 需要判断天数之间的节假日
                if (starttime == 0) { //如果开始时间为当天0点
                    dayStart = new Date(start.getTime().getTime());
                } else {
                    // A start after midnight is counted on its own. The whole-day range then
                    // begins at the next midnight, since start + (msADay - starttime) lands there.
                    dayStart = new Date(start.getTime().getTime() + (msADay - starttime));
                    times = getWorktimeForSameDay(starttime, msADay);
                }
                if (endtime == 0) { //如果结束时间为当天0点
                    dayEnd = new Date(end.getTime().getTime());
                } else {
                    // The end day's part is counted separately and dayEnd becomes its midnight.
                    // Example: Monday 10:00 to Thursday 15:00 gives days = 3 and the range
                    // Tue-Wed, i.e. 3 - 1 = 2 whole days, less any holidays among them.
                    dayEnd = new Date(end.getTime().getTime() - endtime); //减去到达结束当天0点的时间
                    times += getWorktimeForSameDay(0, endtime);
                }
                int hdays = getHolidaysBetween(dayStart, dayEnd);
                // Whole days lie between dayStart and dayEnd: one fewer than days when the
                // start day was counted apart.
                times += worktimeADay * (days - (starttime == 0 ? 0 : 1) - hdays);
                break;
        }
        return times;
    }

    public long getWorkDuration(Date start, Date end) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        return getWorkDuration(startCal, endCal);
    }

    /**
     * Calendar-day difference, ignoring the time of day. Across years each year's length is added:
     * day 364 of a 365-day year to day 2 of the next gives 2 - 364 + 365 = 3. An end in an earlier
     * year than start adds none.
     */
    private int getDaysBetween(Calendar start, Calendar end) {
        int days = end.get(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR);
        int endYear = end.get(Calendar.YEAR);
        if (start.get(Calendar.YEAR) < endYear) {
            start = (Calendar) start.clone();
            do {
                days += start.getActualMaximum(Calendar.DAY_OF_YEAR);
                start.add(Calendar.YEAR, 1);
            } while (start.get(Calendar.YEAR) < endYear);
        }
        return days;
    }

    /**
     * getHolidaysBetween rounds the start down to midnight, so this one-ms window answers for the
     * whole calendar day of day.
     */
    private boolean isHoliday(Date day) {
        return getHolidaysBetween(day, new Date(day.getTime() + 1)) > 0;
    }

    /**
     * Counts the calendar days from start's midnight, stepping msADay while before end, which is
     * exclusive. A working weekday counts when it exactly matches an entry of holidayList. A
     * non-working weekday counts unless nonHolidayList holds it. Example with Mon-Fri working and
     * empty lists: Friday 00:00 to Monday 00:00 gives 2.
     */
    private int getHolidaysBetween(Date start, Date end) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        int startWeekDay = startCal.get(Calendar.DAY_OF_WEEK) - 1;
        int days = 0;
        int startIndex = 0;
        int stopIndex = holidayList.size();
        long starttime = startCal.getTime().getTime();
        long endtime = end.getTime();
        // Narrows the scan from the last holiday at or before the first day to the first one at or
        // after end. This only works on an ascending list.
        for (int i = 0; i < holidayList.size(); i++) {
            long htime = ((Date) holidayList.get(i)).getTime();
            if (htime <= starttime) {
                startIndex = i;
            } else if (((Date) holidayList.get(i)).getTime() >= endtime) {
                stopIndex = i;
                break;
            }
        }
        while (starttime < endtime) {
            // Moving startIndex past matched and earlier holidays means each one is checked once
            // across the loop.
            if (workdays[startWeekDay]) {
                for (int index = startIndex; index < stopIndex; index++) {
                    long holiday = ((Date) holidayList.get(index)).getTime();
                    if (starttime > holiday) {
                        startIndex = index;
                        continue;
                    }
                    if (starttime == holiday) {
                        days++;
                        startIndex = index + 1;
                    }
                    break;
                }
            } else {
                if (Collections.binarySearch(nonHolidayList, new Date(starttime)) < 0) {
                    days++;
                }
            }
            startWeekDay += 1;
            startWeekDay %= 7;
            starttime += msADay;
        }
        return days;
    }

    public long getWorktimeADay() {
        return worktimeADay;
    }

    public boolean[] getWorkdays() {
        return workdays;
    }

    private void setWorktime(SfWorkHourDTO wh) {
        // workingDate is the bit sum from workMask; 31 (1+2+4+8+16) makes Monday to Friday the
        // working days.
        int workingDate = wh.getWorkingDate();
        for (int i = 0; i < 7; i++) {
            workdays[i] = (workingDate & workMask[i]) == workMask[i];
        }
        // A time without a colon keeps that period's default. With 8:30-12:00 and 13:30-17:30,
        // worktimeADay is 3.5 h + 4 h = 27,000,000 ms.
        workBegin1 = parseTime(wh.getWorkBegin1());
        if (workBegin1 < 0) {
            workBegin1 = 0;
        }
        workEnd1 = parseTime(wh.getWorkEnd1());
        if (workEnd1 < 0) {
            workEnd1 = msHalfDay;
        }
        workBegin2 = parseTime(wh.getWorkBegin2());
        if (workBegin2 < 0) {
            workBegin2 = msHalfDay;
        }
        workEnd2 = parseTime(wh.getWorkEnd2());
        if (workEnd2 < 0) {
            workEnd2 = msADay;
        }
        worktimeADay = workEnd1 - workBegin1 + workEnd2 - workBegin2;
    }

    /**
     * "H:MM" becomes ms since midnight, so "8:30" gives (8 * 60 + 30) * 60000 = 30,600,000. It
     * returns -1 when there is no colon or the string starts with one. Minutes are trimmed but
     * hours are not, and a non-numeric part throws NumberFormatException to the caller.
     */
    private long parseTime(String src) {
        int index = src.indexOf(":");
        if (index <= 0) {
            return -1;
        }
        String hourStr = src.substring(0, index);
        int hour = Integer.parseInt(hourStr);
        String minStr = src.substring(index + 1, src.length()).trim();
        int min = Integer.parseInt(minStr);
        return (hour * 60 + min) * 60000;
    }

    /**
     * The holiday string holds ";"-separated "M.D" entries for the DTO's year. A leading "+" sends
     * the date to nonHolidayList instead of holidayList. Entries without a "." are ignored.
     */
    private void addHolidays(SfHolidaysDTO hdays) {
        String holidays = hdays.getHolidays();
        String[] daysStr = util.explode(holidays, ";");
        int year = hdays.getYear();
        for (int i = 0; i < daysStr.length; i++) {
            int index = daysStr[i].indexOf("."); //日期间隔符
            int month;
            int day;
            if (index >= 0) {
                int start = 0;
                if (daysStr[i].startsWith("+")) {
                    start = 1;
                }
                month = Integer.parseInt(daysStr[i].substring(start, index));
                day = Integer.parseInt(daysStr[i].substring(index + 1, daysStr[i].length()));
                Calendar hCal = Calendar.getInstance();
                hCal.set(year, month - 1, day, 0, 0, 0);
                // Calendar.set leaves milliseconds untouched. Zeroing them keeps the date at exact
                // midnight, which the equality test in getHolidaysBetween needs. Month is 0-based,
                // so "10.1" gives October 1.
                hCal.set(Calendar.MILLISECOND, 0);
                if (start == 1) {
                    nonHolidayList.add(hCal.getTime());
                } else {
                    holidayList.add(hCal.getTime());
                }
            }
        }
    }

    /**
     * Work time between two points of one day. -1 means the start or end of work. A value above
     * msADay is an absolute timestamp reduced to its time of day. Any other value is already an
     * offset from midnight. Example with 8:30-12:00 and 13:30-17:30: 10:00 to 15:00 is 5 h - 1.5 h
     * lunch = 3.5 h.
     */
    private long getWorktimeForSameDay(long start, long end) {
        long starttime = 0;
        if (start == -1) //规则-1为当天开始时间,即上午上班时间
        {
            starttime = workBegin1;
        } else if (start > msADay) {
            Date startDay = new Date(start);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDay);
            startCal.set(Calendar.HOUR_OF_DAY, 0);
            startCal.set(Calendar.MINUTE, 0);
            startCal.set(Calendar.SECOND, 0);
            startCal.set(Calendar.MILLISECOND, 0);
            starttime = start - startCal.getTime().getTime();
        } else {
            starttime = start;
        }
        // A start before work moves to workBegin1, one in the lunch gap to workEnd1, and one after
        // work to workEnd2.
        if (starttime < workBegin1) {
            starttime = workBegin1;
        } else if (starttime > workEnd1 && starttime < workBegin2) {
            starttime = workEnd1;
        } else if (starttime > workEnd2 && starttime < msADay) {
            starttime = workEnd2;
        }

        long endtime;
        if (end == -1) { //规则-1为当天结束时间,即下午下班的时间
            endtime = workEnd2;
        } else if (end > msADay) {
            Date endDay = new Date(end);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endDay);
            endCal.set(Calendar.HOUR_OF_DAY, 0);
            endCal.set(Calendar.MINUTE, 0);
            endCal.set(Calendar.SECOND, 0);
            endCal.set(Calendar.MILLISECOND, 0);
            endtime = end - endCal.getTime().getTime();
        } else {
            endtime = end;
        }
        // The raw end is compared here, so -1 and any argument above workEnd2 end at workEnd2. An
        // end inside the lunch gap moves to workBegin2, and the gap subtraction below then cancels
        // the extra.
        if (end > workEnd2 || end == -1) {
            endtime = workEnd2;
        } else if (endtime >= workEnd1 && endtime < workBegin2) {
            endtime = workBegin2;
        }
        long timegap = 0;
        // The lunch gap is subtracted when the span crosses it. For example, a start of 12:30 is
        // clamped to 12:00, and with an end of 14:00 that gives 2 h - 1.5 h = 0.5 h.
        if (workEnd1 <= endtime && workBegin2 >= starttime) {
            timegap = workBegin2 - workEnd1;
        }
        long rettime = endtime - starttime - timegap;
        if (rettime > 0) {
            return endtime - starttime - timegap;
        }
        return 0;
    }

    /**
     * Places duration on the day of start, beginning no earlier than workBegin1 and jumping over
     * the lunch break once the morning is used up; a start after the morning counts from
     * workBegin2 at the earliest. Example: with periods 8:30-12:00 and 13:30-17:30, a 10:00 start
     * plus 3 h gives 10:00 + 3 h + 1.5 h = 14:30, and a 16:30 start plus 0.5 h gives 17:00.
     */
    private Date getOfficeHourForSameDay(Date start, long duration) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        long starttime = start.getTime() - startCal.getTime().getTime();
        if (starttime < workBegin1) {
            starttime = workBegin1;
        } else if (starttime >= workEnd1) {
            return new Date(startCal.getTime().getTime() + Math.max(starttime, workBegin2) + duration);
        }
        if (duration <= workEnd1 - starttime) {
            return new Date(startCal.getTime().getTime() + starttime + duration);
        }
        return new Date(startCal.getTime().getTime() + starttime + duration + workBegin2 - workEnd1);
    }

    /**
     * The query runs with a null user. Only the first schedule row's id is copied into an
     * otherwise empty user. It returns null when no schedule exists, and init then keeps its
     * defaults.
     */
    private SfUserBaseDTO getDefaultUser(Connection conn) throws SQLModelException,
            QueryException {
        SfUserBaseDTO dUser = new SfUserBaseDTO();
        SfWorkScheduleDTO workSch = new SfWorkScheduleDTO();
        SQLModel sqlModel = new SfWorkScheduleModel(null, workSch).getMuxDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
        simpleQuery.setDTOClassName(SfWorkScheduleDTO.class.getName());
        simpleQuery.executeQuery();
        if (!simpleQuery.hasResult()) {
            return null;
        }
        dUser.setWorkScheduleId(((SfWorkScheduleDTO) simpleQuery.getDTOSet().getDTO(0)).getWorkScheduleId());
        return dUser;
    }
}
