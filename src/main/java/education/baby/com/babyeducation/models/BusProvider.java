package education.baby.com.babyeducation.models;

import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.thread.ThreadEnforcer;

/**
 * The one event bus the screens share. Events may be posted from any thread; subscribers get
 * them on the thread their @Subscribe names.
 */
public class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }
}
