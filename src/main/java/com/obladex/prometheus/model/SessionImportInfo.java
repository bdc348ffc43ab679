/*
 * Collects import entries in the order added, but toString lists them newest first because each
 * entry's text goes to the buffer start.
 */
package com.obladex.prometheus.model;

import java.util.ArrayList;
import java.util.List;

public class SessionImportInfo {
	public List<SessionItemInfoEntry> infos = new ArrayList<SessionItemInfoEntry>();
	
	public void addInfo(SessionItemInfoEntry info) {
		infos.add(info);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for(SessionItemInfoEntry info:infos) {
			
			buf.insert(0, info.toString() + "\n");
			
		}
		return buf.toString();
	}

}
