// Stand-in for the missing scalismo library.
package scalismo.faces.gui

import java.awt.{ Component, GridBagConstraints, GridBagLayout }
import java.awt.image.BufferedImage
import javax.swing._

import scalismo.faces.color.{ RGB, RGBA }
import scalismo.faces.image.PixelImage

class GUIFrame(title: String) extends JFrame(title) {
  def display(component: Component): Unit = {
    add(component)
    pack()
    setVisible(true)
  }
}

class ImagePanel[A](image: PixelImage[A]) extends JLabel {
  updateImage(image)

  def updateImage(image: PixelImage[A]): Unit = {
    val buffer = new BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB)
    def byte(v: Double) = (math.max(0, math.min(1, v)) * 255).round.toInt
    for (x <- 0 until image.width; y <- 0 until image.height) {
      // Only RGBA, RGB and Double pixels are drawn here: values are clamped to 0..1, alpha is
      // dropped, and any other pixel type throws a MatchError, whereas the library converts pixels
      // through an implicit image converter.
      val RGB(r, g, b) = image(x, y) match {
        case c: RGBA => c.toRGB
        case c: RGB => c
        case v: Double => RGB(v)
      }
      buffer.setRGB(x, y, byte(r) << 16 | byte(g) << 8 | byte(b))
    }
    setIcon(new ImageIcon(buffer))
  }
}

object ImagePanel {
  def apply[A](image: PixelImage[A]): ImagePanel[A] = new ImagePanel(image)
}

class MappedSlider(min: Double, max: Double, value: Double, callback: Double => Unit, orientation: Int)
  extends JSlider(orientation, 0, 1000, 0) {
  updateValue(value)
  addChangeListener(_ => callback(min + getValue * (max - min) / 1000))

  def updateValue(v: Double): Unit = setValue(((v - min) / (max - min) * 1000).round.toInt)
}

object MappedSlider {
  def apply(min: Double, max: Double, value: Double, callback: Double => Unit, orientation: Int): MappedSlider =
    new MappedSlider(min, max, value, callback, orientation)
}

object GUIBlock {
  def empty: JPanel = new JPanel()

  def label(text: String): JLabel = new JLabel(text)

  def button(text: String, action: => Unit): JButton = {
    val b = new JButton(text)
    b.addActionListener(_ => action)
    b
  }

  def separator(orientation: Int): JSeparator = new JSeparator(orientation)

  private def grid(components: Seq[Component], leftToRight: Boolean, fill: Int) = {
    val panel = new JPanel(new GridBagLayout)
    val c = new GridBagConstraints
    if (leftToRight) c.gridy = 0 else c.gridx = 0
    c.fill = fill
    c.weightx = 1
    components.foreach(panel.add(_, c))
    panel
  }

  def shelf(components: Component*): JPanel = grid(components, leftToRight = true, GridBagConstraints.NONE)

  def stack(components: Component*): JPanel = grid(components, leftToRight = false, GridBagConstraints.NONE)

  def fullWidthStack(components: Component*): JPanel = grid(components, leftToRight = false, GridBagConstraints.HORIZONTAL)

  implicit class DisplayIn(component: Component) {
    def displayIn(title: String): GUIFrame = {
      val frame = new GUIFrame(title)
      frame.display(component)
      frame
    }
  }
}
