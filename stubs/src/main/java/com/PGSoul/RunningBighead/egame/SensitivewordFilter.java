package com.PGSoul.RunningBighead.egame;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Replacement for the game's sensitive-word filter: finds the words listed in sensitive_words.txt
 * (one a line) in a text. matchType 1 takes the shortest word at each place, 2 the longest.
 */
public class SensitivewordFilter {

	private static List<String> words;

	public SensitivewordFilter() {
		synchronized (SensitivewordFilter.class) {
			if (words == null) {
				words = new ArrayList<String>();
				try (BufferedReader in = new BufferedReader(new InputStreamReader(
						SensitivewordFilter.class.getResourceAsStream("sensitive_words.txt"), StandardCharsets.UTF_8))) {
					for (String line; (line = in.readLine()) != null;) {
						if (!line.trim().isEmpty()) words.add(line.trim());
					}
				} catch (Exception e) {
					throw new IllegalStateException("sensitive_words.txt unreadable", e);
				}
			}
		}
	}

	public Set<String> getSensitiveWord(String txt, int matchType) {
		Set<String> found = new HashSet<String>();
		for (int i = 0; i < txt.length(); i++) {
			String hit = null;
			for (String w : words) {
				if (txt.startsWith(w, i) && (hit == null || (matchType == 1 ? w.length() < hit.length() : w.length() > hit.length()))) hit = w;
			}
			if (hit != null) {
				found.add(hit);
				i += hit.length() - 1;
			}
		}
		return found;
	}
}
