/*
 * VECTOR and PACKED_VECTOR are passed repeated as true, while SCALAR and MAP pass false.
 */
package app.core;

public enum FieldCardinality {

  SCALAR(
      /* repeated= */ false),

  VECTOR(
      /* repeated= */ true),

  PACKED_VECTOR(/* repeated= */ true),

  MAP(
      /* repeated= */ false);

  FieldCardinality(
      boolean repeated) {
  }
}
