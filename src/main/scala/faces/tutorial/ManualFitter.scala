/*
 * Lets a user fit a face model to a target photo by hand: sliders set pose, translation and the
 * first two shape and color coefficients, and each setting is scored against the image. Control
 * runs in a loop. A slider callback in ManualFitterGUI builds a new RenderParameter and notifies
 * ViewListeners. ManualFitter passes it to ManualFitterModel, which scores it, records it as
 * current, in history and possibly as best, then notifies ModelUpdateListeners. ManualFitterGUI's
 * modelUpdated then redraws images and sliders while a flag mutes slider callbacks, so
 * programmatic slider moves do not start another round.
 */
package faces.tutorial

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.swing.JPanel
import scala.collection.JavaConverters._

import scalismo.faces.color._
import scalismo.faces.image.PixelImage
import scalismo.faces.image.PixelImage.implicits._
import scalismo.faces.io.{ MoMoIO, PixelImageIO }
import scalismo.faces.parameters._
import scalismo.faces.gui._
import scalismo.faces.gui.GUIBlock._
import scalismo.faces.sampling.face._
import scalismo.faces.sampling.face.evaluators.PixelEvaluators._
import scalismo.faces.sampling.face.evaluators.PriorEvaluators._
import scalismo.faces.sampling.face.evaluators._
import scalismo.faces.momo.MoMo
import scalismo.geometry.Vector3D
import scalismo.sampling.DistributionEvaluator
import scalismo.sampling.evaluators.ProductEvaluator.implicits._

class ManualFitter(targetImage: PixelImage[RGBA], evaluator: DistributionEvaluator[RenderParameter], initialState: RenderParameter, modelRenderer: MoMoRenderer)
  extends GUIFrame("Manual Fitter") with ViewListener {

  val model = new ManualFitterModel(evaluator, initialState)
  val view = new ManualFitterGUI(targetImage, modelRenderer, model)
  // These two registrations close the loop: model changes redraw the view, and view edits reach
  // the model through this frame's ViewListener methods.
  model.addChangeListener(view)
  view.addChangeListener(this)

  // Closing the window disposes only this frame instead of exiting the JVM.
  setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE)

  display(view)

  override def updateParameter(parameter: RenderParameter) = model.updateModel(parameter)

  override def reset() = model.reset()

  /**
   * Going through updateModel rescores the best parameter and appends it to history again; bestFit
   * is unchanged because an equal value is not strictly greater.
   */
  override def resetToBest() = model.updateModel(model.bestFit.parameter)

}

object ManualFitter {

  def main(args: Array[String]): Unit = showManualFitter()

  def showManualFitter() = {
    scalismo.initialize()
    //initial parameter (also reference for size of image etc.)
    val basicParam = RenderParameter.defaultSquare
    // Keeps two shape, two color and zero expression coefficients; the GUI reads and writes
    // indices 0 and 1 of shape and color, so fewer than two would fail there.
    val initialState = basicParam.copy(momo = basicParam.momo.withNumberOfCoefficients(2, 2, 0))

    //load image
    val targetImage = PixelImageIO.read[RGBA](new File("data/sandro.png")).get.resample(initialState.imageSize.width, initialState.imageSize.height)

    //load model
    val momo: MoMo = MoMoIO.read(new File("data/model2017-1_face12_nomouth.h5")).get
    // Each redraw renders the current parameter twice, once for the rendering view and once for
    // the difference view, so a cached renderer can reuse the result.
    val momoRenderer = MoMoRenderer(momo).cached(10)

    //likelihood function to measure fitness of sample
    val pixEval = IsotropicGaussianPixelEvaluator(0.05)
    // Background pixels get one fixed log value: what the Gaussian with sigma 0.05 gives a colour
    // that is 0.1 per channel away from black.
    val bgEval = ConstantPixelEvaluator(pixEval.toDistributionEvaluator(RGB.Black).logValue(RGB(0.1)))
    val imageEval = IndependentPixelEvaluator(pixEval, bgEval).toDistributionEvaluator(targetImage)
    // Renders each parameter with the model and scores the rendering against the target image.
    val modelEval = ImageRendererEvaluator(momoRenderer, imageEval)

    // use a low sigma value to see an effect
    // set to shape 1.0 and color 5.0 for example to disable prior (or set to 0.0 for very wide)
    val priorEval = GaussianShapePrior(0, 1.0) * GaussianTexturePrior(0.0, 1.0)

    //total evaluator
    val evaluator = modelEval * priorEval

    // The ManualFitter constructor displays itself, so constructing it is enough to open the
    // window.
    new ManualFitter(targetImage, evaluator, initialState, momoRenderer)
  }

}

/**
 * Pairs a parameter with its evaluator log value; comparing these values decides the best fit.
 */
case class FitState(parameter: RenderParameter, value: Double)

/**
 * Provides subscribe methods and defines publish methods for Observer-pattern
 * @tparam A ChangeListener type, typically with update() method
 */
trait Publisher[A] {
  /**
   * The concurrent-map-backed set lets listeners be added or removed while another thread iterates
   * it; adding a listener twice keeps one entry, and the notification order is not defined.
   */
  val subscribers: scala.collection.mutable.Set[A] = java.util.Collections.newSetFromMap(new ConcurrentHashMap[A, java.lang.Boolean]).asScala

  def addChangeListener(listener: A): Unit = subscribers += listener

  def removeChangeListener(listener: A): Unit = subscribers.remove(listener)

}

/**
 * Model Area of the Manual Fitter
 * holds current parameter and allows change, additional state variable human viewable log value
 *
 * updates state and informs subscribers
 *
 * @param evaluator evaluator for scoring RenderParameters
 * @param initialState starting parameters
 */
class ManualFitterModel(evaluator: DistributionEvaluator[RenderParameter], initialState: RenderParameter) extends Publisher[ModelUpdateListener] {
  private type History = IndexedSeq[FitState]

  /**
   * The initial parameter is scored once here, so history and best fit start with this single
   * entry.
   */
  private var mCurrentState: FitState = FitState(initialState, evaluator.logValue(initialState))
  private var mHistory: History = IndexedSeq(mCurrentState)
  private var mBestFit: FitState = mCurrentState

  /**
   * Scoring runs outside the lock. History, best and current are then replaced together. Only a
   * strictly higher value replaces the best. Example: best -120, new -100 makes -100 the best; a
   * later -130 becomes current while the best stays -100.
   */
  def updateModel(newParameter: RenderParameter): Unit = {
    val value = evaluator.logValue(newParameter)
    val newState = FitState(newParameter, value)
    synchronized {
      mHistory = mHistory :+ newState
      mBestFit = if (newState.value > mBestFit.value) newState else mBestFit
      mCurrentState = newState
    }
    // Listeners are notified after the lock is released, so their redraw does not run while
    // holding the model's monitor.
    subscribers.foreach(_.modelUpdated(this))
  }

  /**
   * Reset appends the initial parameter as a new history entry rather than clearing history, and a
   * better earlier fit stays as best.
   */
  def reset() = updateModel(initialState)

  def currentState: FitState = mCurrentState

  def history: IndexedSeq[FitState] = mHistory

  def bestFit: FitState = mBestFit
}

/**
 * GUI for the manual fitter
 *
 * @param targetImage target image of subject
 * @param renderer renderer including model used in the fitter
 * @param model model of the fitter
 */
class ManualFitterGUI(targetImage: PixelImage[RGBA], renderer: MoMoRenderer, model: ManualFitterModel)
  extends JPanel with Publisher[ViewListener] with ModelUpdateListener {
  // disable callbacks when updating sliders
  private var updatesEnabled = true

  // shortcuts
  private def parameter: RenderParameter = model.currentState.parameter
  private def momoInstance = model.currentState.parameter.momo
  private def renderFit = renderer.renderImage(model.currentState.parameter)
  /**
   * Per-pixel Euclidean norm of target minus rendering; a colour difference of (0.3, 0.4, 0) gives
   * 0.5.
   */
  private def renderDifference = (targetImage - renderFit).map(_.toRGB.toVector.norm)

  //views
  val renderingView = ImagePanel(renderFit)
  val targetView = ImagePanel(targetImage)
  val differenceView = ImagePanel(renderDifference)
  val logView = GUIBlock.empty

  //sliders
  val yawSlider = MappedSlider(-math.Pi / 2, math.Pi / 2, 0, { newYaw: Double => updateParameter(yaw = newYaw) }, 0)
  val pitchSlider = MappedSlider(-math.Pi / 2, math.Pi / 2, 0, { newPitch: Double => updateParameter(pitch = newPitch) }, 0)

  val transXSlider = MappedSlider(-100, 100, 0, { tx: Double => updateParameter(transX = tx) }, 0)
  val transYSlider = MappedSlider(-100, 100, 0, { ty: Double => updateParameter(transY = ty) }, 0)

  val shape1Slider = MappedSlider(-5, 5, 0, { s: Double => updateParameter(shape1 = s) }, 0)
  val shape2Slider = MappedSlider(-5, 5, 0, { s: Double => updateParameter(shape2 = s) }, 0)

  val color1Slider = MappedSlider(-5, 5, 0, { c: Double => updateParameter(color1 = c) }, 0)
  val color2Slider = MappedSlider(-5, 5, 0, { c: Double => updateParameter(color2 = c) }, 0)

  val valueView = label("log value: " + model.currentState.value.toString)

  val resetButton = button("Reset", reset())
  val resetBestButton = button("Reset to best", resetToBest())

  /**
   * Defaults are evaluated on each call from the model's current state, so a slider changes only
   * its own component; translation z is carried over unchanged.
   */
  private def updateParameter(yaw: Double = parameter.pose.yaw,
    pitch: Double = parameter.pose.pitch,
    transX: Double = parameter.pose.translation.x,
    transY: Double = parameter.pose.translation.y,
    shape1: Double = parameter.momo.shape(0),
    shape2: Double = parameter.momo.shape(1),
    color1: Double = parameter.momo.color(0),
    color2: Double = parameter.momo.color(1)) = {
    val modInst = momoInstance

    val newPose = parameter.pose.copy(translation = new Vector3D(transX, transY, parameter.pose.translation.z), yaw = yaw, pitch = pitch)
    val newMomo = modInst.copy(
      shape = modInst.shape.updated(0, shape1).updated(1, shape2),
      color = modInst.color.updated(0, color1).updated(1, color2))
    val updatedParam = parameter.copy(pose = newPose, momo = newMomo)

    // The parameter is always built, but it is published only when no redraw is in progress.
    if (updatesEnabled) {
      subscribers.foreach(_.updateParameter(updatedParam))
    }
  }

  private def reset(): Unit = {
    if (updatesEnabled) {
      subscribers.foreach(_.reset())
    }
  }

  private def resetToBest(): Unit = {
    if (updatesEnabled) {
      subscribers.foreach(_.resetToBest())
    }
  }

  // update GUI if model has been updated
  override def modelUpdated(model: ManualFitterModel) = updateView()

  /**
   * updatesEnabled is false while sliders are set from the model, so any callbacks they fire are
   * not sent back as new updates.
   */
  private def updateView() = {
    synchronized {
      updatesEnabled = false
      renderingView.updateImage(renderFit)
      differenceView.updateImage(renderDifference)
      yawSlider.updateValue(parameter.pose.yaw)
      pitchSlider.updateValue(parameter.pose.pitch)
      transXSlider.updateValue(parameter.pose.translation.x)
      transYSlider.updateValue(parameter.pose.translation.y)
      shape1Slider.updateValue(momoInstance.shape(0))
      shape2Slider.updateValue(momoInstance.shape(1))
      color1Slider.updateValue(momoInstance.color(0))
      color2Slider.updateValue(momoInstance.color(1))
      // The text is reformatted with zero decimals in ten columns; -1234.56 shows as "value:
      // -1235".
      valueView.setText("value: %10.0f".format(model.currentState.value))
      valueView.repaint()
      updatesEnabled = true
    }
  }

  // layout
  add(fullWidthStack(
    shelf(
      targetView, renderingView,
      stack(
        label("Yaw"), yawSlider,
        label("Pitch"), pitchSlider,
        separator(0),
        label("Translation"), transXSlider, transYSlider,
        separator(0),
        label("Shape"), shape1Slider, shape2Slider,
        separator(0),
        label("Color"), color1Slider, color2Slider
      )
    ),
    shelf(
      differenceView, logView,
      fullWidthStack(
        resetButton, resetBestButton
      )
    ),
    shelf(valueView)
  ))

}

// listener traits

trait ModelUpdateListener {
  /**
   * Called after every model update, including resets, with the model that changed.
   */
  def modelUpdated(model: ManualFitterModel)
}

/**
 * Receives user actions from the GUI; ManualFitter implements it by forwarding each call to the
 * model.
 */
trait ViewListener {
  def updateParameter(parameter: RenderParameter)

  def reset()

  def resetToBest()
}
