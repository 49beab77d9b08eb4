package app.core.favorites.util;

import android.text.TextUtils;

import com.belvilor.http.protocol.favorites.FavoriteCameraInfoResponse;
import com.belvilor.http.protocol.favorites.FavoriteInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree operations on favorites. In group mode nodes are folders keyed by favoriteId; otherwise
 * they are the camera-list nodes keyed by id (labels of type 1 hold children, the rest are
 * cameras).
 */
public final class FavoritesUtil {

    private FavoritesUtil() {
    }

    /**
     * Thrown when a node is not in the tree; carries the list to show instead.
     */
    public static class ParseException extends Exception {
        private final List<FavoriteInfoResponse> list;

        public ParseException(String message, List<FavoriteInfoResponse> list) {
            super(message);
            this.list = list;
        }

        public List<FavoriteInfoResponse> getList() {
            return list;
        }
    }

    /**
     * Turns the flat folder list into a tree: a folder whose parentId names another folder becomes
     * its child; the others are the roots, in their original order.
     */
    public static List<FavoriteInfoResponse> buildTree(List<FavoriteInfoResponse> flat) {
        List<FavoriteInfoResponse> roots = new ArrayList<>();
        if (flat == null) {
            return roots;
        }
        Map<String, FavoriteInfoResponse> byId = new HashMap<>();
        for (FavoriteInfoResponse item : flat) {
            item.setChildren(new ArrayList<FavoriteInfoResponse>());
            byId.put(item.getFavoriteId(), item);
        }
        for (FavoriteInfoResponse item : flat) {
            FavoriteInfoResponse parent = item.getParentId() == null ? null : byId.get(item.getParentId());
            if (parent != null && parent != item) {
                parent.getChildren().add(item);
            } else {
                roots.add(item);
            }
        }
        return roots;
    }

    /**
     * Returns the children of the node nodeId.
     */
    public static List<FavoriteInfoResponse> filter(String nodeId, List<FavoriteInfoResponse> all, boolean groupMode)
            throws ParseException {
        FavoriteInfoResponse node = find(nodeId, all, groupMode);
        if (node == null) {
            throw new ParseException("no node " + nodeId, new ArrayList<FavoriteInfoResponse>());
        }
        return children(node);
    }

    /**
     * Adds the new folder folderId/folderName under parentId and returns the parent's children,
     * or null when the parent is not in the tree.
     */
    public static List<FavoriteInfoResponse> toChildList(String parentId, String folderName, String folderId,
            List<FavoriteInfoResponse> all, boolean groupMode) {
        FavoriteInfoResponse parent = find(parentId, all, groupMode);
        if (parent == null) {
            return null;
        }
        FavoriteInfoResponse folder = new FavoriteInfoResponse();
        folder.setFavoriteId(folderId);
        folder.setFavoriteName(folderName);
        folder.setParentId(parentId);
        folder.setChildren(new ArrayList<FavoriteInfoResponse>());
        List<FavoriteInfoResponse> children = children(parent);
        children.add(folder);
        return children;
    }

    /**
     * Removes the deleted folder from the tree and returns the list it was in.
     */
    public static List<FavoriteInfoResponse> convertFavorites(String deletedId, List<FavoriteInfoResponse> all,
            boolean groupMode) throws ParseException {
        List<FavoriteInfoResponse> siblings = remove(deletedId, all, groupMode);
        if (siblings == null) {
            throw new ParseException("no node " + deletedId, all);
        }
        return siblings;
    }

    /**
     * Sets the status of every camera node with this camera id (camera mode only).
     */
    public static void updateCameraStatus(String cameraId, Integer status, List<FavoriteInfoResponse> all,
            boolean groupMode) {
        if (groupMode || all == null) {
            return;
        }
        for (FavoriteInfoResponse node : all) {
            FavoriteCameraInfoResponse payload = node.getPayload();
            if (payload != null && TextUtils.equals(cameraId, payload.getCameraId())) {
                payload.setStatus(status);
            }
            updateCameraStatus(cameraId, status, node.getChildren(), false);
        }
    }

    private static String idOf(FavoriteInfoResponse node, boolean groupMode) {
        return groupMode ? node.getFavoriteId() : node.getId();
    }

    private static List<FavoriteInfoResponse> children(FavoriteInfoResponse node) {
        if (node.getChildren() == null) {
            node.setChildren(new ArrayList<FavoriteInfoResponse>());
        }
        return node.getChildren();
    }

    private static FavoriteInfoResponse find(String id, List<FavoriteInfoResponse> nodes, boolean groupMode) {
        if (nodes == null || id == null) {
            return null;
        }
        for (FavoriteInfoResponse node : nodes) {
            if (id.equals(idOf(node, groupMode))) {
                return node;
            }
            FavoriteInfoResponse found = find(id, node.getChildren(), groupMode);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<FavoriteInfoResponse> remove(String id, List<FavoriteInfoResponse> nodes, boolean groupMode) {
        if (nodes == null || id == null) {
            return null;
        }
        for (int i = 0; i < nodes.size(); i++) {
            if (id.equals(idOf(nodes.get(i), groupMode))) {
                nodes.remove(i);
                return nodes;
            }
            List<FavoriteInfoResponse> found = remove(id, nodes.get(i).getChildren(), groupMode);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
