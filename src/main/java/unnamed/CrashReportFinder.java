/*
 * Collects pending crash reports from the provider, wrapping Java report files as
 * SessionReportFile and native ones as NativeReportFile, and deletes reports by delegating to each
 * ReportFile's remove. A null array from the provider counts as no files.
 */
package unnamed;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class CrashReportFinder {
	public final ReportUploader.ReportFilesProvider crashReportStore;

	public CrashReportFinder(ReportUploader.ReportFilesProvider crashReportStore) {
		this.crashReportStore = crashReportStore;
	}

	/**
	 * Fetches both arrays before checking; returns true when either holds at least one file.
	 */
	public boolean hasCrashReports() {
		File[] javaFiles = crashReportStore.getCrashReportFiles();
		File[] nativeFiles = crashReportStore.getNativeReportFiles();
		if (javaFiles != null && javaFiles.length > 0) {
			return true;
		}
		return nativeFiles != null && nativeFiles.length > 0;
	}

	public List<ReportFile> getCrashReports() {
		CrashLogger.getInstance().debug("Checking for crash reports...");
		File[] javaFiles = crashReportStore.getCrashReportFiles();
		File[] nativeFiles = crashReportStore.getNativeReportFiles();

		// Java reports come first in the list, then native ones; the list is empty rather than
		// null when nothing is found.
		List<ReportFile> reports = new LinkedList<>();
		if (javaFiles != null) {
			for (File file : javaFiles) {
				CrashLogger.getInstance().debug("Found crash report " + file.getPath());
				reports.add(new SessionReportFile(file));
			}
		}
		if (nativeFiles != null) {
			for (File file : nativeFiles) {
				reports.add(new NativeReportFile(file));
			}
		}

		if (reports.isEmpty()) {
			CrashLogger.getInstance().debug("No reports found.");
		}

		return reports;
	}

	public void removeReport(ReportFile report) {
		report.remove();
	}

	public void removeReports(List<ReportFile> reports) {
		for (ReportFile report : reports) {
			removeReport(report);
		}
	}
}
