package com.jalreto.stub;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps "/module/action.action" to the handler that answers it. Each module class registers its
 * own actions.
 */
public class Router {
	public interface Action {
		JsonObject handle(Request r);
	}

	public interface Module {
		void register(Router router);
	}

	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, Integer> calls = new HashMap<String, Integer>();

	public void add(String path, Action action) {
		actions.put(path, action);
	}

	/** The action registered for path, or null. */
	public Action get(String path) {
		return actions.get(path);
	}

	/** How many requests for path have been answered so far (a test hook). */
	public synchronized int calls(String path) {
		Integer n = calls.get(path);
		return n == null ? 0 : n;
	}

	public JsonObject dispatch(String path, Request r) {
		synchronized (this) {
			calls.put(path, calls(path) + 1);
		}
		Action action = actions.get(path);
		if (action == null) {
			return Reply.error(404, "unknown action " + path);
		}
		return action.handle(r);
	}
}
