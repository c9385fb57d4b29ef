package unnamed;

public abstract class MainDispatcherConfig {
	/**
	 * mainDelayMode stays 0 whatever the property holds.
	 */
	public static final int mainDelayMode = 0;

static {
		int systemConfig = SystemConfig.AVAILABLE_PROCESSORS;

		String val;
		try {
			// If the property is unset or unreadable, useDefaultExecutor stays true. Only a value
			// parsing as true turns it off.
			val = System.getProperty("kotlinx.coroutines.main.delay");
		} catch (SecurityException e) {
			val = null;
		}

		boolean useDefaultExecutor = true;
		if(val != null) {
			useDefaultExecutor = !Boolean.parseBoolean(val);
		}

		if(useDefaultExecutor) {
			DispatcherHolder holder = DispatcherHolder.INSTANCE;
		} else {
			DefaultDispatcher dispatcher = DispatcherInstances.DEFAULT;
			DispatcherType scheduler = SchedulerHolder.MAIN;
			DispatcherType immediate = scheduler.immediateDispatcher;
			if(scheduler == null) {
				DispatcherHolder holder = DispatcherHolder.INSTANCE;
			}

		}
	}
}
