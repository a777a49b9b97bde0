package com.midadex.infront.assembler.servlet.spring.support;

import com.midadex.infront.assembler.servlet.admin.AdministrationService;
import com.midadex.infront.serialization.GenericJsonSerializer;
import com.midadex.store.Node;
import com.midadex.store.Store;
import com.midadex.store.StoreFactory;
import com.midadex.store.assets.Asset;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * This servlet renders the Store content tree in JSON starting from a given path and up to specified depth.
 */
public class StoreRendererServlet extends HttpServlet {

	private static final String ADMIN_SERVICE_BEAN_ID_PARAM = "adminServiceId";
	private AdministrationService adminService;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		WebApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(config.getServletContext());
		String adminServiceId = config.getInitParameter(ADMIN_SERVICE_BEAN_ID_PARAM);
		if (adminServiceId == null || "".equals(adminServiceId)) {
			throw new ServletException("Required parameter not found: " + ADMIN_SERVICE_BEAN_ID_PARAM
					+ ".  Please check your servlet configuration.");
		}
		// The admin service is resolved once at init and reused for every request.
		adminService = context.getBean(adminServiceId, AdministrationService.class);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Get path and depth parameters
		String pathInfo = request.getPathInfo();
		// The path info arrives with a leading slash; it is stripped here and added back for the
		// store lookup, so "/a/b" becomes "a/b" and then "/a/b" again.
		if (pathInfo != null && pathInfo.startsWith("/")) {
			pathInfo = pathInfo.substring(1);
		}
		// A missing or non-numeric depth falls back to -1, which is passed to the serializer as
		// its maximum depth.
		int depth = -1;
		String strDepth = request.getParameter("depth");
		if (strDepth != null) {
			try {
				depth = Integer.valueOf(strDepth);
			} catch (NumberFormatException e) {
				depth = -1;
			}
		}

		// Set content type and encoding
		response.setContentType("application/json");
		// The encoding is set before getWriter is called below; a writer obtained earlier would
		// ignore it.
		response.setCharacterEncoding("UTF-8");

		// Get the store
		StoreFactory storeFactory = adminService.getStoreFactory();
		Store store = storeFactory.getStore();

		// Initialize starting asset from which writing will begin
		Asset root = store.getRootAsset();
		Asset startingFrom = root;
		// An unknown path does not raise an error; the output silently starts from the root asset.
		if (pathInfo != null && store.hasAsset("/" + pathInfo)) {
			startingFrom = store.getAsset("/" + pathInfo);
		}

		new AssetJsonSerializer(response.getWriter(), depth, store).serialize(startingFrom);
	}

	/**
	 * Handles store assets when serializing content tree to JSON format.
	 */
	private static class AssetJsonSerializer extends GenericJsonSerializer {
		
		/**
		 * Child assets are listed through the store, because an asset does not expose its own
		 * children.
		 */
		private final Store store;
		
		public AssetJsonSerializer(Writer writer, int maxDepth, Store store) {
			super(writer, maxDepth);
			this.store = store;
		}

		@Override
		protected void handleDefault(Object obj) throws IOException {
			if (obj instanceof Asset) {
				handleAsset((Asset) obj);
			} else {
				super.handleDefault(obj);
			}
		}
		
		/**
		 * To treat Asset as a value container for serialization purpose, merge values from data node, its child nodes
		 * and the child assets in the store into the JSON object, with child assets serialized in the same manner.
		 */
		private void handleAsset(Asset asset) throws IOException {
			// The node is opened and closed even when the depth check fails, so the JSON stays
			// balanced and a node past the limit is written as an empty object.
			openInternalNode();
			if (checkAndIncrementDepth(asset)) {
				// Merge data node values
				Node dataNode = asset.getDataNode();
				Map<String, Object> properties = dataNode.getProperties();
				// Data node properties, child nodes and child assets all go into one JSON object,
				// so a child asset named like a property gives a duplicate key.
				traverseMap(properties);
				// Merge child Node properties
				Map<String, ? extends Node> children = dataNode.getNodes();
				for (Map.Entry<String, ? extends Node> entry : children.entrySet()) {
					openProperty(entry.getKey());
					handleMidadexNode(entry.getValue());
					closeProperty();
				}
				// Merge child Asset properties
				Iterator<Asset> childAssets = store.getChildren(asset);
				while (childAssets.hasNext()) {
					Asset child = childAssets.next();
					// The last path segment becomes the key, e.g. "/pages/home" gives "home".
					String childName = child.getPath().substring(
							child.getPath().lastIndexOf("/") + 1);
                    openProperty(childName);
                    handleAsset(child);
                    closeProperty();
				}

				// This runs only when the depth check above succeeded, keeping increments and
				// decrements paired.
				decrementDepth(dataNode);
			}
			closeInternalNode();
		}
		
		@Override
		protected void handleByteArray(Object obj) throws IOException {
			// Only the array length is written, never the bytes, e.g. a 1024-byte blob appears as
			// 1024.
			visitInteger(((byte[])obj).length); // replace byte arrays with their length
		}		
	}
}
