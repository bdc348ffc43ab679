/*
 * Turns a mixed list of session events and track points into finished segments. A start event
 * opens a session and clears the point list, and points are collected only while a session is
 * open. An end event turns the collected points into a Segment before the session and list are
 * discarded, while an ignore event discards them with no output. processEvents drives this in list
 * order, so points before the first start or after an end are dropped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PathTracker {

    public SessionEvent2 currentSession;
    public ArrayList<TrackPoint> points = new ArrayList<TrackPoint>();


    public boolean isIdle() {
        return this.currentSession == null;
    }

    public final void startSession(SessionEvent2 event) {
        this.currentSession = event;
        this.points = new ArrayList<TrackPoint>();
    }

    public final Segment buildSegment(double durationSeconds) {

        if (currentSession == null) {
            return null;
        }

        // Points are copied into samples so countStrokes can run over them; each sample's stroke
        // count is read only after that call.
        UnsafeSampleList samples = new UnsafeSampleList();
        for (TrackPoint point : this.points) {
            Sample sample = new Sample();
            sample.setOffset(point.offset);
            sample.setLevel(point.level);
            sample.setDuration(point.duration);
            sample.setKind(point.kind);
            samples.add(sample);
        }

        long strokesNumber = SessionMetrics.countStrokes(samples);

        Segment segment = new Segment();
        segment.startTime = currentSession.time;
        segment.endTime = durationSeconds;
        segment.strokeCount = strokesNumber;
        
        ArrayList<SegmentPoint> segmentPoints = new ArrayList<SegmentPoint>();
        for (int i = 0; i < samples.size(); i++) {
            Sample sample = samples.get(i);
            SegmentPoint point = new SegmentPoint();
            point.kind = sample.getKind();
            // samples are stored in tenths
            point.duration = sample.getDuration() * 1d / 10d;
            point.time = sample.getOffset() * 1d / 10d + segment.startTime;
            point.strokeCount = sample.getStrokeCount();
            segmentPoints.add(point);
        }
        segment.points = segmentPoints;


        return segment;
    }

    public final void endSession() {
        if (this.points != null) {
            this.points.clear();
        }
        this.currentSession = null;
        this.points = null;
    }

    public final Segment handleEvent(SessionEvent2 event) {
        switch (event.type) {
            case SwimSessionStartedByUser:
                startSession(event);
                return null;
            case SwimSessionEndedByFirmware:
            case SwimSessionEndedBySDK:
            case SwimSessionEndedByUser:
                // An end with no open session gets null from buildSegment, so nothing is added to
                // the result.
                Segment segment = buildSegment(event.time);
                endSession();
                return segment;
            case SwimSessionIgnore:
                endSession();
                return null;
        }

        return null;
    }

    public final void addPoint(TrackPoint point) {
        if (currentSession == null) {
            return;
        }

        this.points.add(point);
    }

    public ArrayList<Segment> processEvents(List<Object> events, double seconds, boolean isClose) {

        if (isClose) {

            SessionEvent2 sessionEvent = new SessionEvent2();
            sessionEvent.time = seconds;
            sessionEvent.type = SessionEvent2.EventType.SwimSessionEndedBySDK;

            // A copy is extended so the caller's list stays unchanged; the added end event closes
            // any session still open at the given time.
            ArrayList<Object> newEvents = new ArrayList<Object>(events);
            newEvents.add(sessionEvent);
            events = newEvents;
        }

        ArrayList<Segment> segments = new ArrayList<Segment>();

        for (Object obj : events) {
            // Exact class matches are required, so subclasses of either type are ignored, as are
            // any other objects.
            if (SessionEvent2.class.equals(obj.getClass())) {
                Segment segment = this.handleEvent((SessionEvent2) obj);
                if (segment != null) {
                    segments.add(segment);
                }
            } else if (TrackPoint.class.equals(obj.getClass())) {
                this.addPoint((TrackPoint) obj);
            }
        }

        return segments;
    }
}
