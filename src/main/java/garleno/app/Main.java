/*
 * Starts the desktop application. A static block prepares SWT scaling, language and logging before
 * anything else runs. main uses a lock file so that only the first instance runs, and run starts
 * the services, blocks on the main window, then saves configuration and shuts the services down.
 * Failures are logged as fatal, after which the lock file is removed and the process exits with
 * status 0.
 */
package garleno.app;

import garleno.common.Messages;
import garleno.common.app.AppConfigService;
import garleno.common.app.ConfigDataService;
import garleno.common.app.ConfigManager;
import garleno.common.app.LanguageService;
import garleno.common.app.LoggerManager;
import garleno.common.app.StorageService;
import garleno.common.app.SystemConfigService;
import garleno.common.app.UsageEvent;
import garleno.common.app.UsageService;
import garleno.common.app.UsageServiceUtils;
import garleno.common.app.UserProfileService;
import garleno.common.scripting.ScriptingManager;
import garleno.common.ui.DisplayUtils;
import garleno.http.WebClientManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public final class Main {

	static {
		// Static initializers run in text order, so this block configures logging before the log
		// field below is created.
		String key = "swt.autoScale";
		String value = System.getProperty(key);
		// A value given on the command line is kept; only a missing or blank one becomes false.
		if (value == null || value.trim().isEmpty()) {
			System.setProperty(key, "false");
		}

		LanguageService.getInstance();
		LoggerManager.getInstance().configure();

	}

	private static final Log log = LogFactory.getLog(Main.class);

	public static void main(String[] args) {

		log.info(String.format("Starting %s version %s...", AppConst.APP_NAME, AppConst.APP_VERSION));
		log.info(String.format("Running: %s, %s", SysConst.OS_BANNER, SysConst.JAVA_BANNER));

		try {

			Display.setAppName(AppConst.APP_NAME);
			Display.setAppVersion(AppConst.APP_VERSION);

			// The result decides whether this process runs; otherwise the user sees an error and
			// run is skipped.
			boolean isFirstInstance = StorageService.getInstance().createLockFile();
			if (isFirstInstance) {
				run();
			} else {
				showError(Messages.getString("Garleno.anotherInstanceRunning"));
				log.info("Another instance already running, exiting...");
			}
		} catch (LinkageError e) {
			log.fatal("Fatal linkage error!", e);
		} catch (Throwable e) {
			// Catching Throwable lets the cleanup after the try still run when startup fails with
			// any error.
			log.fatal("Fatal error!", e);
		} finally {
			SWTResourceManager.dispose();
		}

		log.info("Stopped.");

		StorageService.getInstance().removeLockFile();
		// Ends the JVM with status 0 even if non-daemon threads are still running.
		System.exit(0);
	}

	private static void run() {

		// Records the start event with the current profile, OS and Java details before the
		// services below are touched.
		UsageServiceUtils.event(new UsageEvent(UserProfileService.getInstance().getCurrentProfile(), "app", "started",
				AppConst.APP_VERSION, SysConst.OS_NAME, SysConst.OS_ARCH, SysConst.JAVA_SPEC_VERSION));

		try {

			// These calls create the singletons eagerly and in a fixed order before the window
			// opens.
			StorageService.getInstance();
			UserProfileService.getInstance();
			SystemConfigService.getInstance();
			ConfigManager.getInstance();
			ScriptingManager.getInstance();
			AppConfigService.getInstance();

			Garleno applicationWindow = new Garleno();
			// With blocking on, open returns only after the window closes, so the display disposal
			// and the finally cleanup happen at shutdown.
			applicationWindow.setBlockOnOpen(true);
			applicationWindow.open();

			Display.getCurrent().dispose();
		} finally {
			// Saves configuration and stops the background services even when the window or
			// startup throws.
			ConfigManager.getInstance().save();
			SystemConfigService.getInstance().save();
			ConfigDataService.getInstance().shutdown();
			UsageService.getInstance().shutdown();
			WebClientManager.getInstance().shutdown();
		}
	}

	private static void showError(String message) {

		Display display = DisplayUtils.getDisplay();

		// Nothing else exists at this point, so a throwaway Shell serves as the parent for the
		// modal box and is disposed once it is dismissed.
		Shell s = new Shell(display);
		MessageBox dialog = new MessageBox(s, SWT.ICON_ERROR | SWT.OK);
		dialog.setText(AppConst.APP_NAME);
		dialog.setMessage(message);
		dialog.open();

		s.dispose();
	}

}
