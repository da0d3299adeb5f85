/*
 * Keeps a most-recent-first list of up to 25 color ints in one shared instance and saves it
 * through StorageManager as a comma-joined string. addColor moves a color to the front and trims
 * the tail, then schedules a save one second later on the IOController queue. Repeated adds within
 * that second cancel and reschedule the save, so only the last one writes. loadData clears the
 * list and refills it on the IO queue from the stored string, or from ThemeColors.defaultColors
 * when nothing is stored. Every change to the list locks on historyList itself.
 */
package mind.yushu.com.mindmap.core.storage;

import java.util.ArrayList;
import java.util.List;

import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.utils.StringUtils;

public class HistoryColorManager {
	private String separator = ",";
	private int maxCount = 25;
	private List<Integer> historyList = new ArrayList<>();
	private static HistoryColorManager sharedInstance;
	
	public static synchronized HistoryColorManager get() {
		if (sharedInstance == null) {
			sharedInstance = new HistoryColorManager();
		}
		return sharedInstance;
	}
	
	/**
	 * The same Runnable object is both queued and cancelled, so cancelQueueExecutTask always
	 * receives the instance that was queued.
	 */
	private Runnable executeSaveRunnable = new Runnable() {
		@Override
		public void run() {
			executeSave();
		}
	};
	
	/**
	 * Cancels any pending delayed save first, so this write is not followed by a second one.
	 * Entries are joined with the separator, e.g. [5, -1, 7] becomes "5,-1,7", and an empty list
	 * yields "". On the main thread the string is written at once; otherwise the write is handed
	 * to the IO queue.
	 */
	private void executeSave() {
		IOController.get().cancelQueueExecutTask(executeSaveRunnable);
		String serialize = "";
		synchronized (historyList) {
			for (int i = 0; i < historyList.size(); i++) {
				if (serialize.length() == 0) {
					serialize = String.valueOf(historyList.get(i));
				} else {
					serialize += separator + String.valueOf(historyList.get(i));
				}
			}
		}
		
		if (UiHandlers.isMainThread()) {
			StorageManager.get().saveHistoryColors(serialize);
		} else {
			final String finalSerialize = serialize;
			IOController.get().queueExecutTask(new Runnable() {
				@Override
				public void run() {
					StorageManager.get().saveHistoryColors(finalSerialize);
				}
			});
		}
	}
	
	private void willSave() {
		willSave(true);
	}
	
	private void willSave(boolean isDelay) {
		IOController.get().cancelQueueExecutTask(executeSaveRunnable);
		if (isDelay) {
			IOController.get().queueExecutTask(executeSaveRunnable, 1000);
		} else {
			executeSave();
		}
	}
	
	/**
	 * With maxCount 25, adding a color already at index 3 moves it to index 0 and the size stays
	 * the same. Adding a new color to a full list of 25 makes 26 entries and drops the last one.
	 */
	public void addColor(int color) {
		synchronized (historyList) {
			if (historyList.contains(color)) {
				historyList.remove(historyList.indexOf(color));
			}

			historyList.add(0, color);
			if (historyList.size() > maxCount) {
				historyList.remove(historyList.size() - 1);
			}
		}
		
		willSave();
	}
	
	public List<Integer> getColors() {
		return historyList;
	}
	
	public boolean isContainsColor(int color) {
		synchronized (historyList) {
			return historyList.contains(color);
		}
	}
	
	/**
	 * The list is emptied at once on the calling thread, so getColors returns an empty list until
	 * the queued task refills it.
	 */
	public void loadData() {
		synchronized (historyList) {
			historyList.clear();
		}
		IOController.get().queueExecutTask(new Runnable() {
			@Override
			public void run() {
				try {
					String serialize = StorageManager.get().getHistoryColors();
					synchronized (historyList) {
					historyList.clear();
					if (StringUtils.isEmpty(serialize)) {
						for(int i = 0; i < ThemeColors.defaultColors.length; i++)
							historyList.add(ThemeColors.defaultColors[i]);
						
						// Writes the defaults immediately instead of after the delay, then stops.
						willSave(false);
						return;
					}
					
					String [] array = serialize.split(separator);
					for (String str : array) {
						try {
							int color = Integer.valueOf(str);
							// Entries equal to -2 are skipped. A token that fails to parse is
							// logged and skipped on its own, so one bad token does not stop the
							// load.
							if (color != -2) {
								historyList.add(color);
							}
						} catch (Exception e) {
							LogUtils.e(e);
						}
					}
					}
				} catch (Exception e) {
					LogUtils.e(e);
				}
			}
		});
	}
}
