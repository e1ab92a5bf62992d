package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import k1.h;

import l1.k_2;

import t1.d;
import t1.f_2;
import t1.g_2;
import t1.i_2;

import u1.e_2;

/**
 * AlarmScheduler wraps {@link AlarmManager} and sets or cancels exact alarms for work spec ids.
 *
 * <p>The alarm id of a work spec id is kept in the database; new ids come from the
 * "next_alarm_manager_id" preference.
 */
public final class AlarmScheduler {
  public static final String TAG = h.e("Alarms");

  public static void scheduleAlarm(
      Context appContext,
      k_2 workerEnvironment,
      String targetWorkSpecId,
      long allowedTime) {
    WorkDatabase db = workerEnvironment.c;
    i_2 workSpecDao = (i_2) db.k();
    g_2 workSpec = workSpecDao.a(targetWorkSpecId);
    // A work spec that already has an alarm id reuses it, cancelling the old alarm before setting
    // the new one.
    if (workSpec != null) {
      int alarmId = workSpec.b;
      cancelExistingAlarm(alarmId, appContext, targetWorkSpecId);
      setExactAlarm(appContext, targetWorkSpecId, alarmId, allowedTime);
    } else {
      int alarmId;
      // Reading and bumping the stored alarm id happens under a lock and inside one transaction.
      synchronized (e_2.class) {

        // Begins a transaction; h() marks it successful and f() in finally ends it, rolling back
        // if h() was not reached.
        db.c();
        try {
          t1.e_2 preferenceDao = db.j();
          Long nextAlarmManagerId = ((f_2) preferenceDao).a("next_alarm_manager_id");
          // With no stored preference the first alarm id is 0.
          alarmId = (nextAlarmManagerId != null) ? nextAlarmManagerId.intValue() : 0;

          // Wraps to 0 instead of overflowing: Integer.MAX_VALUE is handed out once, then the next
          // id is 0.
          int nextAlarmId = (alarmId != Integer.MAX_VALUE) ? alarmId + 1 : 0;
          ((f_2) preferenceDao).b(new d(nextAlarmId, "next_alarm_manager_id"));

          db.h();

        } finally {
          db.f();
        }
      }

      // The new id is stored only after the counter transaction has ended, outside the lock.
      workSpecDao.b(new g_2(targetWorkSpecId, alarmId));
      setExactAlarm(appContext, targetWorkSpecId, alarmId, allowedTime);
    }
  }

  /**
   * Calls {@link AlarmManager#cancel(PendingIntent)} with the corresponding PendingIntent.
   *
   * @param alarmId An integer alarm identifier
   * @param appContext The application {@link Context}
   * @param workSpecId The work spec identifier
   */
  public static void cancelExistingAlarm(int alarmId, Context appContext,
      String workSpecId) {
    AlarmManager alarmManager =
        (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
    // FLAG_NO_CREATE returns null when no matching intent exists, so nothing is cancelled in that
    // case.
    PendingIntent pendingIntent =
        PendingIntent.getService(
            appContext, alarmId,
            androidx.work.impl.background.systemalarm.a_2.b(appContext, workSpecId),
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_NO_CREATE);

    if (pendingIntent != null && alarmManager != null) {
      h.c().a(
          TAG, String.format("Cancelling existing alarm with (workSpecId, systemId) (%s, %s)",
              workSpecId, alarmId));
      alarmManager.cancel(pendingIntent);
    }
  }

  /**
   * Calls {@link AlarmManager#setExact(int, long, PendingIntent)} with
   * a corresponding service PendingIntent.
   *
   * @param appContext The application {@link Context}
   * @param workSpecId The work spec identifier
   * @param alarmId An integer alarm identifier
   * @param triggerAtMillis The time at which the alarm is set
   */
  public static void setExactAlarm(Context appContext, String workSpecId,
      int alarmId, long triggerAtMillis) {
    AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
    // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same alarm id.
    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
        PendingIntent.FLAG_UPDATE_CURRENT;
    PendingIntent pendingIntent =
        PendingIntent.getService(appContext, alarmId,
            androidx.work.impl.background.systemalarm.a_2.b(appContext, workSpecId), flags);

    // Without an AlarmManager the alarm is silently not set.
    if (alarmManager != null) {
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }
  }
}
