package app.scheduler;

import io.reactivex.rxjava3.internal.schedulers.e_2;
import io.reactivex.rxjava3.internal.schedulers.l_2;
import io.reactivex.rxjava3.internal.schedulers.m_2;

import java.util.Objects;

import u1.n_2;

/**
 * The schedulers are created once, during class initialization. If any check throws, the class
 * fails to initialize, and every later use fails too.
 */
public final class SchedulerHolder {
    public static final n_2 executorScheduler;
    public static final n_2 singleScheduler;

    static {
        try {
            // Reading a holder's instance initializes that holder class. A null result is rejected
            // with the message shown.
            Objects.requireNonNull(TrampolineSchedulerHolder.instance, "Scheduler Supplier result can't be null");
        } catch (Throwable th) {
            throw b2.b_2.b(th);
        }

        io.reactivex.rxjava3.internal.schedulers.b_2 executor;
        try {
            executor = ExecutorSchedulerHolder.instance;
            Objects.requireNonNull(executor, "Scheduler Supplier result can't be null");
        } catch (Throwable th2) {
            throw b2.b_2.b(th2);
        }
        // These fields are final, so each is assigned exactly once, and only after its null check
        // passes.
        executorScheduler = executor;

        io.reactivex.rxjava3.internal.schedulers.d_2 single;
        try {
            single = ImmediateSchedulerHolder.instance;
            Objects.requireNonNull(single, "Scheduler Supplier result can't be null");
        } catch (Throwable th3) {
            throw b2.b_2.b(th3);
        }
        singleScheduler = single;

        // Reading the field forces that scheduler class to initialize.
        int c = m_2.c;

        try {
            Objects.requireNonNull(NewThreadSchedulerHolder.instance, "Scheduler Supplier result can't be null");
        } catch (Throwable th4) {
            throw b2.b_2.b(th4);
        }
    }

    /**
     * Each nested holder builds its scheduler only when that holder class is first initialized.
     * The JVM runs that initialization once.
     */
    public static final class TrampolineSchedulerHolder {
        public static final l_2 instance = new l_2();
    }

    public static final class ImmediateSchedulerHolder {
        public static final io.reactivex.rxjava3.internal.schedulers.d_2 instance = new io.reactivex.rxjava3.internal.schedulers.d_2();
    }

    public static final class NewThreadSchedulerHolder {
        public static final e_2 instance = new e_2();
    }

    public static final class ExecutorSchedulerHolder {
        public static final io.reactivex.rxjava3.internal.schedulers.b_2 instance = new io.reactivex.rxjava3.internal.schedulers.b_2();
    }
}
