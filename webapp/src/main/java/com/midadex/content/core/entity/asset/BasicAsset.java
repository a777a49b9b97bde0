package com.midadex.content.core.entity.asset;

import com.midadex.content.core.Operation;
import com.midadex.store.Node;
import com.midadex.store.assets.Asset;

/**
 * Base class for any {@link Asset}s that exist in Midadex Content Repository.
 */
public class BasicAsset extends Asset {

  /**
   * ECR operation code of the asset, used for the deletion, add/update and placeholder checks.
   */
  final String ecrOperation;

  /**
   * Field used to store original {@link Node} this asset was instantiated from.
   */
  final Node originalNode;

  /**
   * Field used to store the path of the asset ECR
   */
  final String path;

  /**
   * Constructor that takes data {@link Node} and converts it into basic asset.
   * <p/>
   * This is a package private constructor; instances are created through {@link Builder}.
   *
   * @param path asset path.
   * @param node data {@link Node} for given Basic asset.
   */
  BasicAsset(String path, Node node) {
    this.originalNode = node;
    // The operation code is read once here. Later changes to the node's property are not seen by
    // the flag methods below.
    this.ecrOperation = (String) node.getTypedProperty("ecr:operation");
    this.path = path;
  }

  @Override
  public String getPath() {
    return path;
  }

  @Override
  public boolean isDeleted() {
    // Deleted and marked-for-deletion use the same operation code and differ only in whether an
    // ECR type is present. So at most one of them is true for an asset.
    return getECRType() == null && Operation.DELETE_OR_IGNORE.isOpCode(ecrOperation);
  }

  @Override
  public boolean isMarkedForDeletion() {
    return getECRType() != null && Operation.DELETE_OR_IGNORE.isOpCode(ecrOperation);
  }

  @Override
  public boolean isAddOrUpdate() {
    return Operation.ADD_OR_REPLACE.isOpCode(ecrOperation);
  }

  @Override
  public Node getDataNode() {
    return originalNode;
  }

  @Override
  public boolean isPlaceholder() {
    // A placeholder is recognised by its own operation code, separately from the deletion and
    // add/update checks.
    return Operation.IGNORE_OR_ADD.isOpCode(ecrOperation);
  }

  public static class Builder {
    private final Node node;
    private final String path;

    public Builder(String path, Node node) {
      this.path = path;
      this.node = node;
    }

    public Asset getAsset() {
      return new BasicAsset(this.path, this.node);
    }
  }

}
