// Stand-in for the missing scalismo library.
package scalismo.faces.momo

import scalismo.faces.color.RGBA
import scalismo.faces.mesh.ColorNormalMesh3D
import scalismo.faces.parameters.MoMoInstance
import scalismo.geometry.Vector3D
import scalismo.mesh.{ SurfacePointProperty, TriangleMesh3D }

case class LinearModel(mean: Array[Double], basis: Array[Array[Double]], variance: Array[Double]) {
  /** A coefficient that is not given counts as 0. */
  def instance(coefficients: IndexedSeq[Double]): IndexedSeq[Vector3D] = {
    val v = mean.clone()
    for (k <- basis.indices; c = coefficients.lift(k).getOrElse(0.0) * math.sqrt(variance(k)); i <- v.indices)
      v(i) += basis(k)(i) * c
    v.grouped(3).map(p => Vector3D(p(0), p(1), p(2))).toIndexedSeq
  }
}

case class MoMo(shape: LinearModel, color: LinearModel, triangles: IndexedSeq[(Int, Int, Int)]) {
  def instance(coefficients: MoMoInstance): ColorNormalMesh3D = {
    val mesh = TriangleMesh3D(shape.instance(coefficients.shape), triangles)
    val colors = color.instance(coefficients.color).map(c => RGBA(c.x, c.y, c.z, 1))
    ColorNormalMesh3D(mesh, SurfacePointProperty(colors), mesh.vertexNormals)
  }
}
