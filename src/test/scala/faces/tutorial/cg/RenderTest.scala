/*
 * Renders the RenderExample pyramid and checks pixel values at the centre and at a corner, then
 * checks that Render.ImageView puts a given image and title into its Swing widgets.
 */
package faces.tutorial.cg

import java.awt.image.BufferedImage
import javax.swing.ImageIcon

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import scalismo.faces.color.{ RGB, RGBA }
import scalismo.faces.image.PixelImage
import scalismo.faces.parameters.RenderParameter
import scalismo.geometry.Vector3D
import scalismo.mesh.ConstantProperty

class RenderTest {
  private val mesh = RenderExample.pyramid

  @Test def drawMesh(): Unit = {
    val grey = Render.drawMesh(mesh)
    val RGB(r, g, b) = grey(128, 128)
    assertTrue(r > 0 && r <= 0.5 && r == g && g == b)
    assertEquals(RGB.Black, grey(0, 0))
    // Moved 150 units in x, the pyramid is expected to leave the centre pixel black.
    val parameter = RenderParameter.defaultSquare.copy(pose = RenderParameter.defaultSquare.pose.copy(translation = Vector3D(150, 0, -1000)))
    assertEquals(RGB.Black, Render.drawMesh(mesh, parameter)(128, 128))
    val red = Render.drawMesh(mesh, RenderParameter.defaultSquare, ConstantProperty(mesh.triangulation, RGBA(1, 0, 0, 1)))(128, 128)
    assertTrue(red.r > 0 && red.g == 0 && red.b == 0)
  }

  @Test def imageView(): Unit = {
    val view = Render.ImageView()
    try {
      // Pixel x = 1 is RGB(1, 1, 0), and masking getRGB's result drops its alpha byte, so it
      // compares as 0xffff00.
      view.show(PixelImage(2, 1, (x, _) => RGB(x, 1, 0)), "x")
      assertEquals("x", view.guiLabel.getText)
      val shown = view.guiImagePanel.getIcon.asInstanceOf[ImageIcon].getImage.asInstanceOf[BufferedImage]
      assertEquals((2, 1), (shown.getWidth, shown.getHeight))
      assertEquals(0xffff00, shown.getRGB(1, 0) & 0xffffff)
    } finally view.guiFrame.dispose()
  }
}
