// Stand-in for the iFlytek speech evaluation service (not the real SDK). It cannot hear and
// records nothing (no file is written at "ise_audio_path"): every score in its result is the value
// of the public static field SpeechEvaluator.score (0 by default), which a run or a test sets.
//
// startEvaluating(text, ...) reports onBeginOfSpeech and onVolumeChanged(0); stopEvaluating()
// then reports onEndOfSpeech and onResult(result, true), all on the main thread. The result is
// this XML, one sentence per ".", "!" or "?" (also the Chinese ones) of the text and one word per
// space-separated word (surrounding punctuation taken off):
//
// <?xml version="1.0" encoding="utf-8"?>
// <xml_result version="1.0" ret="0" total_score="S" content="TEXT" time_len="0"
//   category="read_sentence" language="en_us" begPos="0" endPos="0">
//  <read_sentence lan="en_us" type="study" version="1.0">     (element named after "category")
//   <rec_paper>
//    <read_chapter ret="0" total_score="S" content="TEXT" word_count="N" time_len="0" beg_pos="0" end_pos="0">
//     <sentence index="0" total_score="S" word_count="n" content="..." time_len="0" beg_pos="0" end_pos="0">
//      <word total_score="S" symbol="" content="He" time_len="0" beg_pos="0" end_pos="0"
//        global_index="0" index="0" dp_message="0" />
//     </sentence>
//    </read_chapter>
//   </rec_paper>
//  </read_sentence>
// </xml_result>
package com.iflytek.cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechEvaluator {

	/** The score given to every sentence, word and the whole text. */
	public static float score = 0f;

	/** Error code reported when there is no text to read. */
	public static final int ERROR_NO_TEXT = 11401;

	private static SpeechEvaluator evaluator;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private String text;
	private EvaluatorListener listener;

	private SpeechEvaluator() {
	}

	public static synchronized SpeechEvaluator createEvaluator(Context context, final InitListener initListener) {
		if (evaluator == null) {
			evaluator = new SpeechEvaluator();
		}
		if (initListener != null) {
			evaluator.handler.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(0);
				}
			});
		}
		return evaluator;
	}

	public synchronized boolean setParameter(String key, String value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}

	public synchronized void startEvaluating(String text, String extraParams, final EvaluatorListener listener) {
		if (listener == null) {
			return;
		}
		if (text == null || text.trim().length() == 0) {
			this.text = null;
			this.listener = null;
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new SpeechError(ERROR_NO_TEXT, "no text to evaluate"));
				}
			});
			return;
		}
		this.text = text;
		this.listener = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
				listener.onVolumeChanged(0);
			}
		});
	}

	/** Ends the evaluation under way, if any, and reports its result. */
	public synchronized void stopEvaluating() {
		final EvaluatorListener l = listener;
		if (l == null) {
			return;
		}
		final EvaluatorResult result = new EvaluatorResult(buildResult(text, score));
		listener = null;
		text = null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onEndOfSpeech();
				l.onResult(result, true);
			}
		});
	}

	private String param(String key, String def) {
		String v = params.get(key);
		return v == null || v.length() == 0 ? def : v;
	}

	private String buildResult(String text, float score) {
		String category = param("category", "read_sentence");
		if (!category.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			category = "read_sentence";
		}
		String language = param("language", "en_us");
		String s = String.valueOf(score);

		List<String> sentences = new ArrayList<String>();
		for (String part : text.trim().split("(?<=[.!?])\\s+|(?<=[\u3002\uff01\uff1f])\\s*")) {
			if (part.trim().length() > 0) {
				sentences.add(part.trim());
			}
		}

		StringBuilder body = new StringBuilder();
		int globalIndex = 0;
		for (int i = 0; i < sentences.size(); i++) {
			List<String> words = words(sentences.get(i));
			body.append("<sentence index=\"").append(i).append("\" total_score=\"").append(s)
					.append("\" word_count=\"").append(words.size()).append("\" content=\"")
					.append(escape(sentences.get(i)))
					.append("\" time_len=\"0\" beg_pos=\"0\" end_pos=\"0\">\n");
			for (int j = 0; j < words.size(); j++) {
				body.append("<word total_score=\"").append(s).append("\" symbol=\"\" content=\"")
						.append(escape(words.get(j)))
						.append("\" time_len=\"0\" beg_pos=\"0\" end_pos=\"0\" global_index=\"")
						.append(globalIndex++).append("\" index=\"").append(j)
						.append("\" dp_message=\"0\" />\n");
			}
			body.append("</sentence>\n");
		}

		String content = escape(text.trim());
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		xml.append("<xml_result version=\"1.0\" ret=\"0\" total_score=\"").append(s)
				.append("\" content=\"").append(content).append("\" time_len=\"0\" category=\"")
				.append(escape(category)).append("\" language=\"").append(escape(language))
				.append("\" begPos=\"0\" endPos=\"0\">\n");
		xml.append("<").append(category).append(" lan=\"").append(escape(language))
				.append("\" type=\"study\" version=\"1.0\">\n");
		xml.append("<rec_paper>\n");
		xml.append("<read_chapter ret=\"0\" total_score=\"").append(s).append("\" content=\"")
				.append(content).append("\" word_count=\"").append(globalIndex)
				.append("\" time_len=\"0\" beg_pos=\"0\" end_pos=\"0\">\n");
		xml.append(body);
		xml.append("</read_chapter>\n");
		xml.append("</rec_paper>\n");
		xml.append("</").append(category).append(">\n");
		xml.append("</xml_result>");
		return xml.toString();
	}

	private static List<String> words(String sentence) {
		List<String> words = new ArrayList<String>();
		for (String w : sentence.split("\\s+")) {
			w = w.replaceAll("^[^\\p{L}\\p{N}]+|[^\\p{L}\\p{N}]+$", "");
			if (w.length() > 0) {
				words.add(w);
			}
		}
		return words;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
