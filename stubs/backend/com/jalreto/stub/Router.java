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

	public void add(String path, Action action) {
		actions.put(path, action);
	}

	/** The action registered for path, or null. */
	public Action get(String path) {
		return actions.get(path);
	}

	public JsonObject dispatch(String path, Request r) {
		Action action = actions.get(path);
		if (action == null) {
			return Reply.error(404, "unknown action " + path);
		}
		return action.handle(r);
	}
}
