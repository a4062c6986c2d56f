/*
 * Obtains RxJava's single, computation, io, trampoline and new-thread schedulers when this class
 * initializes, and keeps computation and io in public constants. Each holder lookup is
 * null-checked. Any failure is rethrown through ExceptionHelper.wrapOrThrow, so a problem surfaces
 * as an initialization error of this class. Reading a holder's instance forces that holder class
 * to initialize first.
 */
package app.scheduler;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;

public final class SchedulerHolder {
    public static final Scheduler computationScheduler;
    public static final Scheduler ioScheduler;

    static {
        try {
            // The single scheduler is checked but not stored; reading instance is what initializes
            // SingleSchedulerHolder.
            Objects.requireNonNull(SingleSchedulerHolder.instance, "Scheduler Supplier result can't be null");
        } catch (Throwable th) {
            // wrapOrThrow rethrows an Error directly, returns a RuntimeException unchanged, and
            // wraps anything else in a new RuntimeException, which is then thrown here.
            throw ExceptionHelper.wrapOrThrow(th);
        }

        Scheduler computation;
        try {
            computation = ComputationSchedulerHolder.instance;
            Objects.requireNonNull(computation, "Scheduler Supplier result can't be null");
        } catch (Throwable th2) {
            throw ExceptionHelper.wrapOrThrow(th2);
        }
        computationScheduler = computation;

        Scheduler io;
        try {
            io = IoSchedulerHolder.instance;
            Objects.requireNonNull(io, "Scheduler Supplier result can't be null");
        } catch (Throwable th3) {
            throw ExceptionHelper.wrapOrThrow(th3);
        }
        ioScheduler = io;

        // Getting the trampoline scheduler forces that scheduler class to initialize.
        Schedulers.trampoline();

        try {
            // The new-thread scheduler is likewise only checked, which forces its holder to
            // initialize.
            Objects.requireNonNull(NewThreadSchedulerHolder.instance, "Scheduler Supplier result can't be null");
        } catch (Throwable th4) {
            throw ExceptionHelper.wrapOrThrow(th4);
        }
    }

    /**
     * Each nested holder gets its scheduler only when that holder class is first initialized.
     * The JVM runs that initialization once.
     */
    public static final class SingleSchedulerHolder {
        public static final Scheduler instance = Schedulers.single();
    }

    public static final class IoSchedulerHolder {
        public static final Scheduler instance = Schedulers.io();
    }

    public static final class NewThreadSchedulerHolder {
        public static final Scheduler instance = Schedulers.newThread();
    }

    public static final class ComputationSchedulerHolder {
        public static final Scheduler instance = Schedulers.computation();
    }
}
