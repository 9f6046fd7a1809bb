package com.eltevel.upload;

import org.apache.http.client.methods.HttpUriRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The requests of the running upload, so that a pause or a delete can abort them.
 */
public class UploadApi {
	public static List<HttpUriRequest> requests = Collections.synchronizedList(new ArrayList<HttpUriRequest>());
	public static String upload_server_uri;

	public static void reset() {
		requests.clear();
		upload_server_uri = null;
	}
}
