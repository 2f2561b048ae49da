/*
 * Renders triangle meshes to RGB images and shows them in a simple window. Each drawMesh overload
 * builds a ColorNormalMesh3D from the mesh's vertex normals, renders it over a transparent black
 * background, and converts the result to RGB, which drops the alpha. ImageView holds a window
 * whose image and caption are replaced through show.
 */
package faces.tutorial.cg

import scalismo.faces.color.{ RGB, RGBA }
import scalismo.faces.gui.GUIBlock._
import scalismo.faces.gui.ImagePanel
import scalismo.faces.image.PixelImage
import scalismo.faces.mesh.ColorNormalMesh3D
import scalismo.faces.parameters.{ ParametricRenderer, RenderParameter }
import scalismo.mesh.{ ConstantProperty, MeshSurfaceProperty, TriangleMesh3D }

object Render {
  /**
   * Uses RenderParameter.defaultSquare and colours every triangle with the constant RGBA(0.5).
   */
  def drawMesh(mesh: TriangleMesh3D): PixelImage[RGB] = {
    ParametricRenderer.renderParameterMesh(
      RenderParameter.defaultSquare,
      ColorNormalMesh3D(mesh, ConstantProperty(mesh.triangulation, RGBA(0.5)), mesh.vertexNormals),
      background = RGBA.BlackTransparent
    ).map(_.toRGB)
  }

  def drawMesh(mesh: TriangleMesh3D, parameter: RenderParameter): PixelImage[RGB] = {
    ParametricRenderer.renderParameterMesh(
      parameter,
      ColorNormalMesh3D(mesh, ConstantProperty(mesh.triangulation, RGBA(0.5)), mesh.vertexNormals),
      background = RGBA.BlackTransparent
    ).map(_.toRGB)
  }

  /**
   * The caller's surface colour replaces the constant grey, while the normals still come from
   * mesh.vertexNormals.
   */
  def drawMesh(mesh: TriangleMesh3D, parameter: RenderParameter, surfaceColor: MeshSurfaceProperty[RGBA]): PixelImage[RGB] = {
    ParametricRenderer.renderParameterMesh(
      parameter,
      ColorNormalMesh3D(mesh, surfaceColor, mesh.vertexNormals),
      background = RGBA.BlackTransparent
    ).map(_.toRGB)
  }

  case class ImageView() {

    val guiLabel = label("images displayed")
    /**
     * A 100 by 100 black placeholder is shown until the first call to show.
     */
    val initialImage = PixelImage(100, 100, (a, b) => RGB.Black)
    val guiImagePanel = ImagePanel(initialImage)
    /**
     * The window titled Renderer opens when the view is constructed, so each ImageView() opens its
     * own window.
     */
    val guiFrame = stack(
      guiImagePanel,
      guiLabel
    ).displayIn("Renderer")

    def show(img: PixelImage[RGB]): Unit = {
      guiImagePanel.updateImage(img)
    }

    def show(img: PixelImage[RGB], label: String): Unit = {
      show(img)
      guiLabel.setText(label)
    }
  }
}
