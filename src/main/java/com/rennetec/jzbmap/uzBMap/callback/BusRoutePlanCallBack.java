/*
 * Turns a Baidu transit route search result into JSON and reports it through a UZ module context.
 * routePlanCallBack maps the result's error state to a numeric code. It then sends either an error
 * callback, with address suggestions for ambiguous input, or a success callback built by
 * routeBusPlanOk. On success the raw route lines are kept in mPlans, which a caller can read later
 * through getPlans. Plan objects are attached to their parent arrays before being filled, which
 * works because org.json stores references, so later puts still appear in the output.
 */
package com.rennetec.jzbmap.uzBMap.callback;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.SuggestAddrInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusRoutePlanCallBack {

	/**
	 * Holds the route lines from the most recent successful search that had at least one line.
	 * Every other outcome leaves the previous value in place, and it is null until the first such
	 * search.
	 */
	private List mPlans;

	public List getPlans() {
		return mPlans;
	}

	/**
	 * Returns true only for NO_ERROR; every other outcome sends an error callback. The codes are
	 * -1 for a null result or an unlisted error, 1 and 2 for ambiguous input with suggestions, and
	 * 3 to 6 for the remaining listed errors. For example, RESULT_NOT_FOUND sends {"status":false}
	 * with {"code":5}.
	 */
	public boolean routePlanCallBack(UZModuleContext moduleContext,
                                     TransitRouteResult result) {
		JSONObject ret = new JSONObject();
		JSONObject error = new JSONObject();
		if (result == null) {
			routeBusPlanErr(moduleContext, ret, error, -1);
			return false;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			suggest(moduleContext, result, ret, error, 1);
			return false;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			suggest(moduleContext, result, ret, error, 2);
			return false;
		}
		if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
			routeBusPlanErr(moduleContext, ret, error, 3);
			return false;
		}
		if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
			routeBusPlanErr(moduleContext, ret, error, 4);
			return false;
		}
		if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			routeBusPlanErr(moduleContext, ret, error, 5);
			return false;
		}
		if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
			routeBusPlanErr(moduleContext, ret, error, 6);
			return false;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			routeBusPlanOk(moduleContext, result, ret);
			return true;
		}
		routeBusPlanErr(moduleContext, ret, error, -1);
		return false;
	}

	private void suggest(UZModuleContext moduleContext,
			TransitRouteResult result, JSONObject ret, JSONObject error,
			int errCode) {
		try {
			ret.put("status", false);
			error.put("code", errCode);
			SuggestAddrInfo sugAddrInfo = result.getSuggestAddrInfo();
			// Without suggestion info, the error still goes out carrying only the code.
			if (sugAddrInfo != null) {
				List<PoiInfo> sugStarts = sugAddrInfo.getSuggestStartNode();
				List<PoiInfo> sugEnds = sugAddrInfo.getSuggestEndNode();
				putSuggest(error, sugStarts, "suggestStarts");
				putSuggest(error, sugEnds, "suggestEnds");
			}
			moduleContext.error(ret, error, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the key only when the list has entries. A JSONException part-way through leaves the key
	 * absent entirely, not partly filled.
	 */
	private void putSuggest(JSONObject error, List<PoiInfo> pois, String key) {
		JSONArray jArray = new JSONArray();
		if (pois != null && pois.size() > 0) {
			try {
				for (PoiInfo info : pois) {
					JSONObject jo = new JSONObject();
					LatLng location = info.location;
					jo.put("name", info.name);
					jo.put("city", info.city);
					jo.put("lat", location.latitude);
					jo.put("lon", location.longitude);
					jArray.put(jo);
				}
				error.put(key, jArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void routeBusPlanOk(UZModuleContext moduleContext,
			TransitRouteResult result, JSONObject ret) {
		try {
			List<TransitRouteLine> routeLines = result.getRouteLines();
			// With no route lines, success is still sent, but ret then has neither status nor
			// plans.
			if (routeLines != null && routeLines.size() > 0) {
				mPlans = routeLines;
				JSONArray plans = new JSONArray();
				ret.put("status", true);
				// plans is filled after being put into ret, and the shared reference makes the
				// filled entries visible in ret.
				ret.put("plans", plans);
				fillPlans(routeLines, plans);
			}
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void fillPlans(List<TransitRouteLine> routeLines, JSONArray plans) {
		for (TransitRouteLine line : routeLines) {

			JSONObject plan = new JSONObject();
			JSONObject start = new JSONObject();
			JSONObject end = new JSONObject();
			JSONArray nodes = new JSONArray();
			// The plan and its empty start, end and nodes are linked and appended first, then
			// filled by the calls below.
			initCallBackJson(plans, plan, start, end, nodes);

			putDisDur(line, plan);

			putStartEnd(line, start, end);

			putSteps(line, null, nodes);
		}
	}

	/**
	 * Both values are copied as the line reports them, with no unit conversion.
	 */
	private void putDisDur(TransitRouteLine line, JSONObject plan) {
		int distance = line.getDistance();
		int duration = line.getDuration();
		try {
			plan.put("distance", distance);
			plan.put("duration", duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void putStartEnd(TransitRouteLine line, JSONObject start,
			JSONObject end) {
		RouteNode startNode = line.getStarting();
		RouteNode endNode = line.getTerminal();
		nodeJson(startNode, start);
		nodeJson(endNode, end);
	}

	private void putSteps(TransitRouteLine line, JSONObject bssc,
			JSONArray stepsArray) {
		// Adds one entry per step, placed at the step's entrance location and described by its
		// instructions.
		for (TransitRouteLine.TransitStep step : line.getAllStep()) {
			JSONObject s = new JSONObject();
			LatLng location = step.getEntrance().getLocation();
			try {
				s.put("lon", location.longitude);
				s.put("lat", location.latitude);
				s.put("description", step.getInstructions());
				stepsArray.put(s);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initCallBackJson(JSONArray plans, JSONObject plan,
			JSONObject start, JSONObject end, JSONArray nodes) {
		try {
			plan.put("start", start);
			plan.put("end", end);
			plan.put("nodes", nodes);
			plans.put(plan);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void nodeJson(RouteNode node, JSONObject json) {
		LatLng location = node.getLocation();
		try {
			json.put("lon", location.longitude);
			json.put("lat", location.latitude);
			json.put("description", node.getTitle());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Builds the same shape as suggest, with status false and a code, but never any suggestion
	 * lists.
	 */
	private void routeBusPlanErr(UZModuleContext moduleContext, JSONObject ret,
			JSONObject error, int errCode) {
		try {
			ret.put("status", false);
			error.put("code", errCode);
			moduleContext.error(ret, error, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
