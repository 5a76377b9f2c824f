/*
 * Holds one list row: its name and whether it is a file or a folder. FileListAdapter picks the row
 * icon from that flag.
 */
package com.obdalix.antphero.Bike.File;

public class FileItem {

	private String name;
	private boolean file;
	
	/**
	 * Set name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Set is file?
	 */
	public void setFile(boolean isFile) {
		this.file = isFile;
	}
	
	public boolean isFile() {
		return file;
	}
	
	/**
	 * Get name
	 */
	public String getName() {
		return name;
	}
}
