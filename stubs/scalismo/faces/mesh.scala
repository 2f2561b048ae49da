// Stand-in for the missing scalismo library.
package scalismo.faces.mesh

import scalismo.faces.color.RGBA
import scalismo.geometry.Vector3D
import scalismo.mesh.{ MeshSurfaceProperty, TriangleMesh3D }

case class ColorNormalMesh3D(shape: TriangleMesh3D, color: MeshSurfaceProperty[RGBA], normals: MeshSurfaceProperty[Vector3D])
