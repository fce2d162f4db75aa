/*
 * Orders transfer server tasks by a minute distance measured against the day of week and minute of
 * day of a time fixed at construction; smaller distances sort first.
 */
package com.drasalor.lago.mjbpw;

import com.drasalor.common.tools.schedule.DayOfWeek;
import com.drasalor.common.tools.schedule.MinuteOfDay;
import com.drasalor.lago.lfc.transfer.server.schedule.DayOfWeekConverter;
import com.drasalor.lago.lfc.transfer.server.schedule.MinuteOfDayConverter;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTask;

import java.util.Comparator;
import java.util.Date;

public class TaskComparator implements Comparator<TransferServerTask>
{

    private final DayOfWeek dayOfWeek;

    private final MinuteOfDay minuteOfDay;

    public TaskComparator( final Date time )
    {
        dayOfWeek = DayOfWeekConverter.getDayOfWeek( time );
        minuteOfDay = MinuteOfDayConverter.getMinuteOfDay( time );
    }

    /**
     * Adds 1440 per day stepped forward until the task runs on that day, stopping after a full
     * week; then, for repeating tasks, one interval per run time from the start minute lying
     * before the reference minute. Example: start 08:00, interval 60, reference 10:30 gives 180.
     */
    private int getDistance( final TransferServerTask task )
    {
        int dist = 0;
        DayOfWeek day = dayOfWeek;
        while ( !task.isDayOfWeek( day ) )
        {
            day = day.next();
            dist += 24 * 60;
            if ( day == dayOfWeek )
            {
                break;
            }
        }
        final int interval = task.getRepetitionInterval();
        if ( interval > 0 )
        {
            for ( MinuteOfDay min = task.getMinuteOfDayStart(); min.compareTo( minuteOfDay ) < 0; min = min.add( interval ) )
            {
                dist += interval;
            }
        }
        return dist;
    }

    @Override
    public int compare( final TransferServerTask lhs, final TransferServerTask rhs )
    {
        final int lDist = getDistance( lhs );
        final int rDist = getDistance( rhs );
        return lDist - rDist;
    }

}
