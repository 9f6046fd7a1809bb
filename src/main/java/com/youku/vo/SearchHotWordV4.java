/*
 * Holds a hot-word response: a status plus lists of video and channel words. setShowHotType stores
 * the requested type and turns both word lists into SearchHistoryHotWord entries, with video words
 * marked type 1 and channel words type 2, and records them in hiss. The type argument is only
 * stored and does not change which lists are built.
 */
package com.youku.vo;

import com.baseproject.utils.Logger;

import java.util.ArrayList;

public class SearchHotWordV4 {
	public HotWordsList results;
	public String status;

	public class HotWordsList {
		public ArrayList<String> video = new ArrayList<String>();
		public ArrayList<String> channel = new ArrayList<String>();
		public ArrayList<SearchHistoryHotWord> hiss = new ArrayList<SearchHistoryHotWord>();
		public int hisCount;
		public String type;

		public ArrayList<SearchHistoryHotWord> setShowHotType(String type) {
			this.type = type;
			return getSearchHotList1();
		}

		// type 1 = video word, 2 = channel word
		private ArrayList<SearchHistoryHotWord> getSearchHotList() {
			// Puts all video words first, then all channel words, and appends the combined list to
			// hiss.
			SearchHistoryHotWord hhword;
			ArrayList<SearchHistoryHotWord> temp = new ArrayList<SearchHistoryHotWord>();
			for (int i = 0, len = this.video.size(); i < len; i++) {
				hhword = new SearchHistoryHotWord();
				hhword.type = 1;
				hhword.word = this.video.get(i);
				hhword.viewType = 1;
				temp.add(hhword);
			}
			for (int i = 0, len = this.channel.size(); i < len; i++) {
				hhword = new SearchHistoryHotWord();
				hhword.type = 2;
				hhword.word = this.channel.get(i);
				hhword.viewType = 1;
				temp.add(hhword);
			}
			if (!(temp == null || temp.size() == 0)) {
				for (int i = 0; i < temp.size(); i++) {
					hiss.add(temp.get(i));
				}
			}
			return temp;
		}

		/**
		 * When only one list has words, hiss is replaced by that list; otherwise the entries are
		 * appended to hiss, so repeated calls keep growing it. When both lists are empty, the
		 * result is empty and hiss is left as it was.
		 */
		private ArrayList<SearchHistoryHotWord> getSearchHotList1() {
			SearchHistoryHotWord hhword;
			ArrayList<SearchHistoryHotWord> videoHots = new ArrayList<SearchHistoryHotWord>();
			ArrayList<SearchHistoryHotWord> channelHots = new ArrayList<SearchHistoryHotWord>();
			ArrayList<SearchHistoryHotWord> hots = new ArrayList<SearchHistoryHotWord>();
			int vSize = this.video.size();
			int cSize = this.channel.size();
			for (int i = 0; i < vSize; i++) {
				hhword = new SearchHistoryHotWord();
				hhword.type = 1;
				hhword.word = this.video.get(i);
				hhword.viewType = 1;
				videoHots.add(hhword);
			}
			for (int i = 0; i < cSize; i++) {
				hhword = new SearchHistoryHotWord();
				hhword.type = 2;
				hhword.word = this.channel.get(i);
				hhword.viewType = 1;
				channelHots.add(hhword);
			}
			// The shorter list's length decides whether interleaving is needed.
			int allHasLen;
			if (vSize > cSize) {
				allHasLen = cSize;
			} else {
				allHasLen = vSize;
			}
			// only one of the two lists has words: use it as is
			if (allHasLen == 0) {
				if (vSize > 0) {
					hiss = videoHots;
					return videoHots;
				} else if (cSize > 0) {
					hiss = channelHots;
					videoHots = channelHots;
					return videoHots;
				}
			}
			// interleave video and channel words, padding the shorter list with empty entries
			for (int i = 0, all = (vSize > cSize ? vSize : cSize); i < all; i++) {
				Logger.d("testHotsvideo", "i:" + i + "   all:" + (vSize + cSize));
				SearchHistoryHotWord word;
				// An IndexOutOfBoundsException marks the end of the shorter list and yields a
				// blank placeholder of the same type.
				try {
					word = videoHots.get(i);
				} catch (Exception e) {
					word = new SearchHistoryHotWord();
					word.word = "";
					word.type = 1;
					word.viewType = 1;
				}
				hots.add(word);
				Logger.d("testHotschannel", "i:" + i + "   all:" + (vSize + cSize));
				word = null;
				try {
					word = channelHots.get(i);
				} catch (Exception e) {
					word = new SearchHistoryHotWord();
					word.word = "";
					word.type = 2;
					word.viewType = 1;
				}
				hots.add(word);
			}

			if (!(hots == null || hots.size() == 0)) {
				for (int i = 0; i < hots.size(); i++) {
					hiss.add(hots.get(i));
				}
			}
			return hots;
		}
	}
}
