package com.whh.view;

import android.widget.SectionIndexer;

/** Sections of a sorted list given by their names and row counts; -1 stands for none. */
public class MySectionIndexer implements SectionIndexer {
	private final String[] sections;
	private final int[] counts;
	private final int[] starts;

	public MySectionIndexer(String[] sections, int[] counts) {
		this.sections = sections;
		this.counts = counts;
		starts = new int[counts.length];
		for (int i = 1; i < counts.length; i++) {
			starts[i] = starts[i - 1] + counts[i - 1];
		}
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		return section < 0 || section >= counts.length || counts[section] == 0 ? -1 : starts[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = counts.length - 1; i >= 0; i--) {
			if (counts[i] > 0 && position >= starts[i]) {
				return position < starts[i] + counts[i] ? i : -1;
			}
		}
		return -1;
	}
}
