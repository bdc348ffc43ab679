#!/usr/bin/env python3
"""Stand-in for the app's server (the real one can't be had): a small HTTP server on 127.0.0.1.

It stores what the app sends - accounts, profiles, settings, devices, day data, friendships - and
answers the app's requests from what it stored. The account side is a plain sign-in stand-in:
passwords are kept as given, a reset only records the request, and tokens are random strings.
The app reaches it through the server addresses of src/main/assets/production.properties
(http://127.0.0.1:8080/v2/ ...).

    python3 stubs/server/prometheus_server.py [--port 8080] [--data FILE]

With --data, everything is kept in FILE as JSON and read back at the next start. The calculation
factors and feature switches it serves are the plain data files calculation_factors.json and
features.json beside it. A licence server can't be had: no licence is ever found or given.
The app asks for avatars over https at the address the server gives them (the same port): the same
port also speaks TLS, with the self-signed certificate localhost.crt (key localhost.key) beside it,
made on this machine for 127.0.0.1 and localhost, which the tests' ServerStandIn has the app trust.
"""
import argparse
import base64
import calendar
import json
import math
import os
import random
import re
import socket
import ssl
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

OK = {"code": 1000, "message": "OK"}
PREFIXES = ("/v2/", "/v1/", "/link/")
# firmware images the server holds, as firmwares/<model number>/<version number>.bin
FIRMWARES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "firmwares")
# resource_type of fitness/resource/batch_get -> (stored kind, answer key)
RESOURCES = {"activity": "activity_list", "graph": "graph_list", "sleep": "sleep_list",
             "timeline": "timeline_list", "food": "food_list", "weight": "weight_list",
             "heart_rate": "heart_rate_list", "drive": "drive_list", "gps": "gps_list",
             "elevation": "elevation_list"}
# numbers of a day that are the sums of its sessions (a day's calories are its whole day's, see day_calories)
DAY_SUMS = {"activity": ("steps", "points", "distance", "duration"),
            "sleep": ("sleep_duration", "awake_duration", "light_sleep_duration")}
# plain data files beside this one: the calculation factors and the feature switches the server serves
HERE = os.path.dirname(os.path.abspath(__file__))
CALCULATION_FACTORS = os.path.join(HERE, "calculation_factors.json")
FEATURES = os.path.join(HERE, "features.json")
# the timeline session type the app gives a time zone change (TimelineSession.createTimezoneSession)
TIMEZONE_CHANGE = 100
# the setting that gives a new day its goal, by the day's kind (as the app's own new days take it)
GOALS = {"activity": "activity_goal", "sleep": "sleep_goal"}
# a device's settings, set by the settings screens' own requests; the whole pedometer that the app
# pushes (Pedometer.buildServerRequestModel, a sync's or a link's) leaves them out, to go as false/0
DEVICE_SETTINGS = ("inactiveAlert", "callAlert", "hitGoalAlert", "gapSecs", "startOffsetSecs",
                   "endOffsetSecs", "enableCountDown", "countDownSecs")
# the certificate the server speaks TLS with, and its key
CERTIFICATE, CERTIFICATE_KEY = os.path.join(HERE, "localhost.crt"), os.path.join(HERE, "localhost.key")


class Store:
    def __init__(self, path=None):
        self.path = path
        self.lock = threading.Lock()
        self.data = {"users": {}, "tokens": {}}
        if path:
            try:
                with open(path) as f:
                    self.data = json.load(f)
            except (OSError, ValueError):
                pass

    def save(self):
        if self.path:
            with open(self.path, "w") as f:
                json.dump(self.data, f)

    def user_by_email(self, email):
        for user in self.data["users"].values():
            if user["email"].lower() == (email or "").lower():
                return user
        return None

    def new_user(self, email, password):
        uid = uuid.uuid4().hex
        user = {"id": uid, "email": email, "password": password, "profile": None, "settings": [],
                "devices": [], "days": {}, "friends": [], "requests_to": [], "events": [],
                "sync_logs": [], "third_parties": []}
        self.data["users"][uid] = user
        return user

    def new_token(self, user):
        token = uuid.uuid4().hex
        self.data["tokens"][token] = user["id"]
        return token


def now():
    return int(time.time())


def public_user(user):
    profile = user.get("profile") or {}
    return {"uid": user["id"], "user_id": user["id"], "name": profile.get("name"),
            "handle": profile.get("handle"), "avatar": profile.get("avatar")}


def upsert(items, item, key):
    """Replaces the item with the same key, or appends it."""
    for i, old in enumerate(items):
        if key in item and old.get(key) == item.get(key):
            items[i] = dict(old, **item)
            return items[i]
    items.append(item)
    return item


class Handler(BaseHTTPRequestHandler):
    store = None

    def log_message(self, fmt, *args):
        pass

    # -- plumbing --------------------------------------------------------------------------------
    def do_GET(self):
        self.handle_call("GET")

    def do_POST(self):
        self.handle_call("POST")

    def do_PUT(self):
        self.handle_call("PUT")

    def do_DELETE(self):
        self.handle_call("DELETE")

    def handle_call(self, method):
        url = urlparse(self.path)
        path = url.path
        for prefix in PREFIXES:
            if path.startswith(prefix):
                path = path[len(prefix):]
                break
        self.query = {k: v[0] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        try:
            self.body = json.loads(raw) if raw else {}
        except ValueError:
            self.body = {}
        handler = ROUTES.get(path.strip("/"))
        alarm_path = ALARM_PATH.match(path.strip("/"))
        if handler is None and alarm_path:
            handler = lambda h: alarm_call(h, *alarm_path.groups())
        avatar = re.match(r"avatars/([0-9a-f]+)\.jpg$", path.strip("/"))
        if avatar and avatar.group(1) in self.store.data["users"]:
            return self.reply_image(self.store.data["users"][avatar.group(1)].get("avatar_image") or "")
        food = re.match(r"foods/([0-9a-f]+)/([0-9a-f]+)\.jpg$", path.strip("/"))
        if food and food.group(1) in self.store.data["users"]:
            return self.reply_image(self.store.data["users"][food.group(1)].get("food_images", {}).get(food.group(2)) or "")
        image = firmware_file(path.strip("/"))
        if image:
            return self.reply_file(image)
        if handler is None:
            return self.reply(404, {"status": 404, "message": "Not found: " + path})
        with self.store.lock:
            status, answer = handler(self)
            self.store.save()
        self.reply(status, answer)

    def reply(self, status, answer):
        data = json.dumps(answer).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def reply_image(self, image):
        data = base64.b64decode(image)
        self.send_response(200 if data else 404)
        self.send_header("Content-Type", "image/jpeg")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def reply_file(self, name):
        with open(name, "rb") as f:
            data = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "application/octet-stream")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def user(self):
        auth = self.headers.get("Authorization") or ""
        token = auth.split(" ", 1)[-1].strip()
        uid = self.store.data["tokens"].get(token)
        return self.store.data["users"].get(uid) if uid else None


def error(status, message, code=None):
    return status, {"status": code or status, "code": code or status, "message": message,
                    "developerMessage": message, "passwordExpire": False}


def in_meta(fn):
    """The older account calls answer every error with HTTP 200 and the error code in "meta"."""
    def wrapper(h):
        status, answer = fn(h)
        if status != 200:
            return 200, {"meta": {"code": answer["code"], "message": answer["message"]}}
        return status, answer
    return wrapper


def signed_in(fn):
    def wrapper(h, *args):
        user = h.user()
        if user is None:
            return error(401, "Not signed in")
        return fn(h, user, *args)
    return wrapper


def ok(**answer):
    answer["meta"] = OK
    return 200, answer


# -- account ---------------------------------------------------------------------------------------
def sign_up(h):
    email, password = h.body.get("email"), h.body.get("password")
    if not email or not password:
        return error(400, "Email and password are required")
    if h.store.user_by_email(email):
        return error(409, "This email is already registered")
    user = h.store.new_user(email, password)
    token = h.store.new_token(user)
    return ok(authToken=token, auth_token=token, userId=user["id"], id=user["id"], type="email")


def sign_in_basic(h):
    auth = h.headers.get("Authorization") or ""
    if "exchange" in h.query:
        user = h.user()
        if user is None:
            return error(401, "Not signed in")
        return ok(authToken=auth.split(" ", 1)[-1].strip(), userId=user["id"], id=user["id"])
    try:
        email, password = base64.b64decode(auth.split(" ", 1)[-1]).decode().split(":", 1)
    except ValueError:
        return error(401, "Wrong email or password", 4011)
    return sign_in(h, email, password)


def sign_in(h, email, password):
    user = h.store.user_by_email(email)
    if user is None or user["password"] != password:
        return error(401, "Wrong email or password", 4011)
    token = h.store.new_token(user)
    return ok(authToken=token, auth_token=token, userId=user["id"], id=user["id"],
              lastLoggedIn=str(now()))


def login(h):
    return sign_in(h, h.body.get("email"), h.body.get("password"))


def reset_password(h):
    email = h.query.get("email") or h.body.get("email")
    user = h.store.user_by_email(email)
    if user is None:
        return error(400, "No account with this email")
    # No mail goes out: the reset token that a mail would carry is kept on the account.
    user["reset_token"] = uuid.uuid4().hex
    return ok(email=email, message="Password reset requested")


def change_password(h):
    """Sets a new password for the account that the reset token (or the sign-in token) names."""
    token = h.body.get("token")
    user = next((u for u in h.store.data["users"].values() if token and u.get("reset_token") == token), None)
    user = user or h.user()
    if user is None:
        return error(401, "The reset token is not valid")
    password = h.body.get("new_password")
    if not password or password != h.body.get("confirm_password"):
        return error(400, "The passwords don't match")
    user["password"] = password
    user.pop("reset_token", None)
    return ok()


def logout(h):
    token = (h.headers.get("Authorization") or "").split(" ", 1)[-1].strip()
    h.store.data["tokens"].pop(token, None)
    return ok()


@signed_in
def delete_account(h, user):
    """Deletes the signed-in account with all it holds, and every token that names it."""
    del h.store.data["users"][user["id"]]
    tokens = h.store.data["tokens"]
    for token in [t for t, uid in tokens.items() if uid == user["id"]]:
        del tokens[token]
    return ok()


@signed_in
def user_info(h, user):
    return ok(user_id=user["id"], email=user["email"], third_parties=user["third_parties"])


@signed_in
def register_device(h, user):
    user["device_token"] = h.body.get("device_token")
    return ok()


# -- profile and settings --------------------------------------------------------------------------
@signed_in
def save_profile(h, user):
    changes = h.body.get("profile") or {}
    handle = (changes.get("handle") or "").lower()
    if handle and any(u["id"] != user["id"] and ((u.get("profile") or {}).get("handle") or "").lower() == handle
                      for u in h.store.data["users"].values()):
        return 400, {"meta": {"code": 2400, "message": "This user name is taken"}}
    image = changes.pop("avatarImg", None)
    if image:
        # The avatar comes as base64 image data; it is kept and served back at its own address.
        user["avatar_image"] = image
        changes["avatar"] = "http://%s/v2/avatars/%s.jpg?%d" % (h.headers.get("Host"), user["id"], now())
    profile = dict(user.get("profile") or {}, **changes)
    profile.setdefault("id", user["id"])
    # The app sends 0 until the server has set it: the server sets it when it creates the profile.
    profile["createdAt"] = changes.get("createdAt") or (user.get("profile") or {}).get("createdAt") or now()
    profile["updatedAt"] = changes.get("updatedAt") or now()
    user["profile"] = profile
    return ok(profile=profile)


@signed_in
def show_profile(h, user):
    other = h.store.data["users"].get(h.query.get("user_id") or user["id"])
    if other is None:
        return error(404, "No such user")
    friend_status = 3 if other["id"] in user["friends"] else 0
    return ok(profile=other.get("profile"), friend_status=friend_status, statistics=user_statistics(other))


@signed_in
def set_settings(h, user):
    setting = dict(user["settings"][-1] if user["settings"] else {}, **h.body)
    setting.setdefault("timestamp", now())
    user["settings"].append(setting)
    return ok(setting=setting)


@signed_in
def get_settings(h, user):
    if "start_time" in h.query:
        start, end = int(h.query["start_time"]), int(h.query.get("end_time", now()))
        # the settings in force at the window's start (the latest at or before it), then the changes inside it
        before = [s for s in user["settings"] if int(s.get("timestamp", 0)) <= start][-1:]
        changes = [s for s in user["settings"] if start < int(s.get("timestamp", 0)) <= end]
        return ok(setting_list=before + changes)
    return ok(setting=user["settings"][-1] if user["settings"] else None)


@signed_in
def second_timezone_state(h, user):
    """Whether the second time zone is on: a PUT keeps what the app sends; the state is the answer."""
    stamp = time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime())
    state = user.setdefault("second_timezone", {"uid": user["id"], "isEnabled": False,
                                                "createdAt": stamp, "updatedAt": stamp})
    if h.command == "PUT":
        state.update(h.body, updatedAt=stamp)
    return 200, state


@signed_in
def second_timezones(h, user):
    """The user's second time zones, under "_items": a PUT replaces them with those the app sends."""
    if h.command == "PUT":
        user["second_timezones"] = list(h.body.get("_items") or [])
    return 200, {"_items": user.get("second_timezones", [])}


# -- devices ----------------------------------------------------------------------------------------
def device_key(device):
    return "serialNumberString" if device.get("serialNumberString") else "id"


@signed_in
def list_devices(h, user):
    return ok(devices=[d for d in user["devices"] if not d.get("unlinked")])


@signed_in
def save_pedometer(h, user):
    pedometer = dict(h.body.get("pedometer") or {})
    if "serverId" in pedometer:
        # A settings screen's own request (or a sync's times): only what changed, the device named by "serverId".
        return update_pedometer(h)
    pedometer.pop("unlinked", None)
    pedometer.setdefault("id", uuid.uuid4().hex)
    pedometer["updatedAt"] = now()
    for old in user["devices"]:
        if pedometer.get("serialNumberString") and old.get("serialNumberString") == pedometer["serialNumberString"]:
            pedometer["id"] = old["id"]
            old.pop("unlinked", None)
            # The whole pedometer the app pushes leaves out the device's settings: the stored ones stay.
            for field in DEVICE_SETTINGS:
                pedometer.pop(field, None)
    if pedometer.get("isCurrent"):
        # A pedometer stored as current is the user's only current one, as set_current_device makes it.
        for device in user["devices"]:
            device["isCurrent"] = False
    return ok(pedometer=upsert(user["devices"], pedometer, "id"))


@signed_in
def update_pedometer(h, user):
    """The older update call names the pedometer by "serverId" and sends only what changed."""
    changes = dict(h.body.get("pedometer") or {})
    changes["id"] = changes.pop("serverId", None)
    changes["updatedAt"] = now()
    for device in user["devices"]:
        if device.get("id") == changes["id"]:
            device.update(changes)
            return ok(pedometer=device)
    return error(404, "No such pedometer")


@signed_in
def set_current_device(h, user):
    current = h.body.get("serverId")
    for device in user["devices"]:
        device["isCurrent"] = device.get("id") == current
    return ok(devices=[d for d in user["devices"] if not d.get("unlinked")])


@signed_in
def unset_current_device(h, user):
    for device in user["devices"]:
        device["isCurrent"] = False
    return ok(pedometers=user["devices"])


@signed_in
def unlink_device(h, user):
    for device in user["devices"]:
        if device.get("id") == h.body.get("serverId"):
            device["unlinked"] = True
            device["isCurrent"] = False
    return ok()


# device/pedometers/<pedometer id>/alarms, then /<alarm id>/edit or /<alarm id>/delete
ALARM_PATH = re.compile(r"device/pedometers/([^/]+)/alarms(?:/([^/]+)/(edit|delete))?$")


@signed_in
def alarm_call(h, user, pedometer_id, alarm_id, action):
    # A device's alarms travel with it, under "alarms", as the app reads them from the device list.
    device = next((d for d in user["devices"] if d.get("id") == pedometer_id), None)
    if device is None:
        return error(404, "No such device")
    alarms = device.setdefault("alarms", [])
    if alarm_id is None:
        alarm = dict(h.body, id=uuid.uuid4().hex, pedometer_id=pedometer_id)
        alarms.append(alarm)
        return ok(alarm=alarm)
    alarm = next((a for a in alarms if a.get("id") == alarm_id), None)
    if alarm is None:
        # The app reads meta code 1100 on a delete as "already gone".
        return 404, {"meta": {"code": 1100, "message": "No such alarm"}}
    if action == "delete":
        alarms.remove(alarm)
        return ok()
    alarm.update(h.body)
    return ok(alarm=alarm)


@signed_in
def create_order(h, user):
    # An order waits for the store's receipt; the billing stand-in never sends one, so none is paid.
    order = dict(orderId=uuid.uuid4().hex, userId=user["id"], itemId=h.body.get("itemId"),
                 itemType=h.body.get("itemType"), paymentState=0, platform=2)
    user.setdefault("orders", []).append(order)
    return ok(**order)


def device_status(h):
    serial = h.query.get("serial_number_string")
    owners = [u for u in h.store.data["users"].values()
              if any(d.get("serialNumberString") == serial and not d.get("unlinked") for d in u["devices"])]
    me = h.user()
    # The app's DeviceLinkingStatus: 1 never linked, 4 linked to this account, 0 to another one.
    if not owners:
        result = 1
    else:
        result = 4 if me is not None and me in owners else 0
    return ok(result=result, duplicated=0)


@signed_in
def create_sync_log(h, user):
    user["sync_logs"].append(h.body)
    return ok()


@signed_in
def save_raw_data(h, user):
    user.setdefault("raw_data", []).append(h.body)
    return ok()


@signed_in
def button_mappings(h, user):
    """A device's button, kept as the app sends it, by its serial number; meta code 5: none kept yet."""
    buttons = user.setdefault("buttons", {})
    if h.command == "POST":
        button = dict(h.body.get("button") or {})
        buttons[button.get("serial_number")] = button
        return ok(button=button)
    button = buttons.get(h.query.get("serial_number"))
    if button is None:
        return 404, {"meta": {"code": 5, "message": "No button for this device"}}
    return ok(button=button)


@signed_in
def button_by_serial_number(h, user):
    """The link server's copy of the same button; meta code 1201: none kept yet."""
    button = user.get("buttons", {}).get(h.query.get("serial_number"))
    if button is None:
        return 404, {"meta": {"code": 1201, "message": "No button for this device"}}
    return ok(button=button)


def device_licenses(h):
    """A licence server can't be had: a lookup finds no licence and a request for one gets none."""
    if h.command == "POST":
        return ok(itemId=h.body.get("itemId"), itemType=h.body.get("itemType"), state=1)
    return ok(items=[])


@signed_in
def issue_auth_code(h, user):
    """What the headphones' own app does (not a call of this app): issues a code for the user that
    stands for the headphones it sends ("pedometer"); the tests call it, or --data holds the codes."""
    code = "%06d" % random.randrange(10 ** 6)
    user.setdefault("auth_codes", []).append({"code": code, "pedometer": h.body.get("pedometer") or {}})
    return ok(code=code)


@signed_in
def confirm_auth_code(h, user):
    """Confirms a code issued for this user, once: its headphones join the user's devices."""
    issued = next((c for c in user.get("auth_codes", []) if c.get("code") == h.body.get("code")), None)
    if issued is None:
        return error(400, "This code was not issued for this account")
    user["auth_codes"].remove(issued)
    pedometer = dict(issued["pedometer"], id=uuid.uuid4().hex, updatedAt=now())
    upsert(user["devices"], pedometer, "serialNumberString")
    return ok(code=issued["code"])


# -- day data ---------------------------------------------------------------------------------------
def days(user, kind):
    return user["days"].setdefault(kind, {})


def day_for(user, kind, date, offset=None):
    day = days(user, kind).setdefault(date, {"date": date, "sessions": []})
    day.setdefault("id", uuid.uuid4().hex)
    if offset is not None:
        day["timezone_offset"] = offset
    elif "timezone_offset" not in day and user["settings"] and "timezone_offset" in user["settings"][-1]:
        # The app sends no offset with a day: a new day takes the zone of the user's settings.
        day["timezone_offset"] = user["settings"][-1]["timezone_offset"]
    if kind in GOALS and "goal" not in day and user["settings"]:
        # ... and the goal of the user's settings, as the app's own new days take it.
        day["goal"] = user["settings"][-1].get(GOALS[kind], 0)
    return day


def day_calories(user, day):
    """A day's calories as the app counts them (AlgorithmUtil.calculateCalories): the full day's
    BMR of the user's profile and the day's points, with the calorie factors served; today counts
    the hours gone so far in the day's zone."""
    profile = user.get("profile") or {}
    factor = load_json(CALCULATION_FACTORS).get("calorie") or {}
    weight = (profile.get("weight") or 0) * 0.45359236001968384   # stored in pounds
    height = (profile.get("height") or 0) * 0.02539999969303608   # stored in inches
    birth = profile.get("dateOfBirth") or 0
    age = abs(now() - birth) // (86400 * 365)
    bmr = 10 * weight + 625 * height - 5 * age + (-161 if profile.get("gender") == 1 else 5)
    offset = int(day.get("timezone_offset") or 0)
    hours = min(24.0, max(0.0, (now() + offset - calendar.timegm(time.strptime(day["date"], "%Y-%m-%d"))) / 3600.0))
    e = day.get("points", 0) * factor.get("alpha", 0) * (weight / 60) + factor.get("beta", 0) * hours * bmr / 24
    return min(e, factor.get("gamma", 0) * e + factor.get("delta", 0) * bmr)


def add_sessions(user, kind, date, sessions, key="start_time", offset=None):
    day = day_for(user, kind, date, offset)
    for session in sessions:
        session = dict(session)
        session.setdefault("id", uuid.uuid4().hex)
        if kind == "activity":
            # the app shows an activity session only with its extra info (heart rate, elevation, GPS)
            session.setdefault("extra_info", {})
        upsert(day["sessions"], session, key)
    return total(user, day, kind, key)


def total(user, day, kind, key="start_time"):
    """Sets the day's sums and last end time from its sessions that are not deleted."""
    live = [s for s in day.get("sessions", []) if not s.get("is_deleted")]
    for field in DAY_SUMS.get(kind, ()):
        day[field] = sum(s.get(field) or 0 for s in live)
    if kind == "sleep":
        # a session's deep sleep as the app counts it (SleepSession.getDeepSleepSecs): its sleep less its light sleep
        day["deep_sleep_duration"] = sum((s.get("sleep_duration") or s.get("sleep_secs") or 0)
                                         - (s.get("light_sleep_duration") or 0) for s in live)
    if kind == "activity":
        day["calories"] = day_calories(user, day)
    # a sleep session carries its end; the others end their duration after their start
    ends = [int(s.get("real_end_time") or 0) if kind == "sleep" else int(s.get(key) or 0) + int(s.get("duration") or 0)
            for s in live]
    day["last_session_end_time"] = max(ends) if ends else 0
    return day


def find_session(user, session_id):
    for kind, by_date in user["days"].items():
        for day in by_date.values():
            for items in (day.get("sessions", []), day.get("items", [])):
                for session in items:
                    if session.get("id") == session_id or session.get("value") == session_id:
                        return kind, day, items, session
    return None, None, None, None


@signed_in
def batch_get(h, user):
    start, end = h.query.get("start_date", ""), h.query.get("end_date", "~")
    kind = h.query.get("resource_type", "all")
    kinds = RESOURCES.keys() if kind == "all" else [kind]
    answer = {}
    for k in kinds:
        answer[RESOURCES[k]] = [d for date, d in sorted(days(user, k).items()) if start <= date <= end]
    return ok(**answer)


@signed_in
def insert_activity(h, user):
    if not h.body.get("date"):
        return error(400, "Invalid params: no date", 1101)
    day = add_sessions(user, "activity", h.body.get("date"), h.body.get("activity_sessions") or [],
                       offset=h.body.get("timezone_offset"))
    return ok(activity_list=[day])


def edited_sleep(session):
    """A sleep session that comes with edited bounds (an edited time counts above 0; the other bound stays
    its real one) has its sleep_duration counted from them, as tagging counts a sleep."""
    start, end = int(session.get("edited_start_time") or 0), int(session.get("edited_end_time") or 0)
    if start > 0 or end > 0:
        session["sleep_duration"] = (end if end > 0 else int(session.get("real_end_time") or 0)) \
            - (start if start > 0 else int(session.get("real_start_time") or 0))


@signed_in
def insert_sleep(h, user):
    if not h.body.get("date"):
        return error(400, "Invalid params: no date", 1101)
    sessions = h.body.get("sleep_sessions") or []
    for session in sessions:
        # The app sends a night's awake and light at 0: they follow from its bounds and seconds, as
        # the app counts them on the phone (SleepSession.getAwakeDuration, getLightSleepDuration).
        session["awake_duration"] = session.get("awake_duration") or int(session.get("real_end_time") or 0) + 60 \
            - int(session.get("real_start_time") or 0) - int(session.get("sleep_secs") or 0)
        session["light_sleep_duration"] = session.get("light_sleep_duration") or \
            int(session.get("sleep_secs") or 0) - int(session.get("deep_sleep_secs") or 0)
        edited_sleep(session)
    day = add_sessions(user, "sleep", h.body.get("date"), sessions, "real_start_time", h.body.get("timezone_offset"))
    return ok(sleep_list=[day])


@signed_in
def insert_graph(h, user):
    if not h.body.get("date"):
        return error(400, "Invalid params: no date", 1101)
    day = day_for(user, "graph", h.body.get("date"))
    items = {i.get("timestamp"): i for i in day.get("graph_items", [])}
    items.update({i.get("timestamp"): i for i in h.body.get("graph_items") or []})
    day["graph_items"] = [items[t] for t in sorted(items, key=lambda t: t or 0)]
    day["last_session_end_time"] = max((i.get("end_time") or 0 for i in day["graph_items"]), default=0)
    return ok(graph_list=[day])


@signed_in
def tag_session(h, user, kind, key="start_time"):
    session = dict(h.body)
    if kind == "sleep":
        session.setdefault("real_start_time", session.get("start_time"))
        session.setdefault("real_end_time", session.get("end_time"))
        session.setdefault("sleep_duration", int(session.get("end_time") or 0) - int(session.get("start_time") or 0))
        key = "real_start_time"
    day = add_sessions(user, kind, session.pop("date", None), [session], key)
    return ok(session=day["sessions"][-1], id=day["sessions"][-1]["id"])


@signed_in
def edit_session(h, user):
    kind, day, items, session = find_session(user, h.body.get("id"))
    if session is None:
        return error(404, "No such session")
    session.update(h.body)
    if "end_time" in h.body and "duration" not in h.body:
        # The app sends an edited session's new start and end, its end minute counted in (as tagging counts it).
        session["duration"] = int(h.body["end_time"]) - int(session.get("start_time") or 0) + 60
    # A sleep edit sends its new bounds as edited_start_time/edited_end_time.
    edited_sleep(session)
    total(user, day, kind)
    return ok(session=session, id=session["id"])


@signed_in
def delete_session(h, user):
    kind, day, items, session = find_session(user, h.body.get("id"))
    if session is None:
        return error(404, "No such session")
    items.remove(session)
    total(user, day, kind)
    return ok(id=h.body.get("id"))


@signed_in
def insert_food(h, user):
    day = day_for(user, "food", h.body.get("date"))
    item = {"value": uuid.uuid4().hex, "timestamp": h.body.get("timestamp"), "source": 0}
    # The photo comes as base64 image data; it is kept and served back at its own address, as an avatar is.
    user.setdefault("food_images", {})[item["value"]] = h.body.get("image_data") or ""
    item["img_url"] = "http://%s/v2/foods/%s/%s.jpg" % (h.headers.get("Host"), user["id"], item["value"])
    day.setdefault("items", []).append(item)
    return ok(id=item["value"], image_url=item["img_url"])


@signed_in
def insert_timezone_change(h, user):
    change = dict(h.body, id=uuid.uuid4().hex)
    change.setdefault("type", TIMEZONE_CHANGE)
    day = day_for(user, "timeline", change.pop("date", None), change.get("after_timezone_offset"))
    day["sessions"].append(change)
    return ok(id=change["id"])


@signed_in
def insert_heart_rate(h, user):
    day = day_for(user, "heart_rate", h.body.get("date"))
    session = dict(h.body.get("session") or h.body, id=uuid.uuid4().hex)
    session.pop("date", None)
    day["sessions"].append(session)
    return ok(id=session["id"])


@signed_in
def daily_summary(h, user):
    start, end = h.query.get("start_date", ""), h.query.get("end_date", "~")
    setting = user["settings"][-1] if user["settings"] else {}
    dates = sorted({d for k in ("activity", "sleep", "weight") for d in days(user, k) if start <= d <= end})
    summaries = []
    for date in dates:
        activity = days(user, "activity").get(date, {})
        sleep = days(user, "sleep").get(date, {})
        weights = [s.get("weight") for s in days(user, "weight").get(date, {}).get("sessions", [])]
        summaries.append({"date": date, "steps": activity.get("steps", 0), "points": activity.get("points", 0),
                          "calories": activity.get("calories", 0), "distance": activity.get("distance", 0),
                          "activity_goal": setting.get("activity_goal", 0),
                          "sleep_duration": sleep.get("sleep_duration", 0),
                          "light_sleep_duration": sleep.get("light_sleep_duration", 0),
                          "deep_sleep_duration": sleep.get("deep_sleep_duration", 0),
                          "awake_duration": sleep.get("awake_duration", 0),
                          "sleep_goal": setting.get("sleep_goal", 0),
                          "weight_goal": setting.get("weight_goal", 0), "weight": weights[-1] if weights else 0})
    return ok(daily_summary_list=summaries, weekly_summary_list=[], monthly_summary_list=[])


def epoch(date):
    return int(time.mktime(time.strptime(date, "%Y-%m-%d")))


def user_statistics(user):
    """A user's statistics, from the stored days: the best day, the goals met (the goal of the user's
    settings) and the longest run of them, the lifetime distance and the average night's sleep."""
    by_date = days(user, "activity")
    goal = (user["settings"][-1] if user["settings"] else {}).get("activity_goal") or 0
    best = max(by_date.values(), key=lambda d: d.get("points", 0), default=None)
    hits = sorted(d for d, day in by_date.items() if goal and day.get("points", 0) >= goal)
    streak = longest = 0
    for i, date in enumerate(hits):
        streak = streak + 1 if i and epoch(date) - epoch(hits[i - 1]) <= 90000 else 1
        longest = max(longest, streak)
    sleeps = [d.get("sleep_duration", 0) for d in days(user, "sleep").values()]
    return {"best_record": best.get("points", 0) if best else 0,
            "best_record_timestamp": epoch(best["date"]) if best else 0,
            "total_goals_hit": len(hits), "best_streak": longest,
            "lifetime_distance": sum(d.get("distance", 0) for d in by_date.values()),
            "average_sleep": sum(sleeps) / len(sleeps) if sleeps else 0}


@signed_in
def statistics(h, user):
    return ok(statistics=user_statistics(user))


def global_stats(h):
    users = list(h.store.data["users"].values())
    today = time.strftime("%Y-%m-%d")
    week = [time.strftime("%Y-%m-%d", time.localtime(time.time() - 86400 * i)) for i in range(7)]
    points_today = [days(u, "activity").get(today, {}).get("points", 0) for u in users]
    sleeps = [d.get("sleep_duration", 0) for u in users for d in days(u, "sleep").values()]
    return ok(global_stats={
        "description": "%d users" % len(users),
        "lifetime_distance": sum(d.get("distance", 0) for u in users for d in days(u, "activity").values()),
        "today_average": sum(points_today) / len(points_today) if points_today else 0,
        "today_record": max(points_today, default=0),
        "week_record": max((days(u, "activity").get(d, {}).get("points", 0) for u in users for d in week), default=0),
        "average_sleep": sum(sleeps) / len(sleeps) if sleeps else 0})


# -- social -----------------------------------------------------------------------------------------
def other_user(h):
    return h.store.data["users"].get(h.body.get("friend_id"))


@signed_in
def create_friend_request(h, user):
    other = other_user(h)
    if other is None:
        return error(404, "No such user")
    if user["id"] not in other["requests_to"] and user["id"] not in other["friends"]:
        other["requests_to"].append(user["id"])
    return ok()


@signed_in
def accept_friend(h, user):
    other = other_user(h)
    if other is None or other["id"] not in user["requests_to"]:
        return error(404, "No such friend request")
    user["requests_to"].remove(other["id"])
    user["friends"].append(other["id"])
    other["friends"].append(user["id"])
    return ok()


@signed_in
def ignore_friend(h, user):
    if h.body.get("friend_id") in user["requests_to"]:
        user["requests_to"].remove(h.body.get("friend_id"))
    return ok()


@signed_in
def delete_friend_request(h, user):
    other = other_user(h)
    if other is not None and user["id"] in other["requests_to"]:
        other["requests_to"].remove(user["id"])
    return ok()


@signed_in
def delete_friend(h, user):
    other = other_user(h)
    if other is not None:
        for a, b in ((user, other), (other, user)):
            if b["id"] in a["friends"]:
                a["friends"].remove(b["id"])
    return ok()


def users_by_id(h, ids):
    found = [h.store.data["users"].get(i) for i in ids]
    return [public_user(u) for u in found if u]


@signed_in
def list_friends(h, user):
    return ok(users=[dict(u, status=3) for u in users_by_id(h, user["friends"])])


@signed_in
def requests_to_me(h, user):
    return ok(users=[dict(u, status=2) for u in users_by_id(h, user["requests_to"])])


@signed_in
def requests_from_me(h, user):
    mine = [u["id"] for u in h.store.data["users"].values() if user["id"] in u["requests_to"]]
    return ok(users=[dict(u, status=1) for u in users_by_id(h, mine)])


@signed_in
def search_users(h, user):
    word = (h.query.get("keyword") or "").lower()
    found = [u for u in h.store.data["users"].values() if u["id"] != user["id"] and word and (
        word in ((u.get("profile") or {}).get("handle") or "").lower()
        or word in ((u.get("profile") or {}).get("name") or "").lower())]
    return ok(users=[public_user(u) for u in found])


@signed_in
def match_contacts(h, user):
    emails = {e.lower() for e in h.body.get("emails") or []}
    found = [u for u in h.store.data["users"].values() if u["email"].lower() in emails]
    return ok(users=[public_user(u) for u in found])


@signed_in
def leaderboard(h, user):
    today = time.strftime("%Y-%m-%d")
    yesterday = time.strftime("%Y-%m-%d", time.localtime(time.time() - 86400))

    def board(date):
        rows = []
        for uid in [user["id"]] + user["friends"]:
            member = h.store.data["users"][uid]
            row = public_user(member)
            row["points"] = days(member, "activity").get(date, {}).get("points", 0)
            rows.append(row)
        return sorted(rows, key=lambda r: -r["points"])
    return ok(leaderboard={"today": board(today), "yesterday": board(yesterday)})


@signed_in
def world_feed(h, user):
    """The newest events before "before", made from the stored activity days of the user, the
    user's friends and those whose profile shows them on the world feed ("privacy" 1): each day
    with points is one event, a reached goal (of the member's settings) or the points earned."""
    before = int(h.query.get("before") or now() + 1)
    events = []
    for member in h.store.data["users"].values():
        profile = member.get("profile") or {}
        if member is not user and member["id"] not in user["friends"] and profile.get("privacy") != 1:
            continue
        goal = (member["settings"][-1] if member["settings"] else {}).get("activity_goal") or 0
        for date, day in days(member, "activity").items():
            points = int(day.get("points") or 0)
            timestamp = int(day.get("last_session_end_time") or 0) or epoch(date)
            if points and timestamp < before:
                text = "[handle] reached the goal with [points] points" if goal and points >= goal \
                    else "[handle] earned [points] points"
                # points as the app shows them, 2.5 stored points each (LeaderboardItem)
                event = {"text": text, "handle": profile.get("handle") or profile.get("name") or "",
                         "points": str(int(math.floor(points / 2.5)))}
                events.append(dict(public_user(member), timestamp=timestamp, event=event))
    events.sort(key=lambda e: -e["timestamp"])
    return ok(events=events[:20])


def load_json(name):
    with open(name) as f:
        return json.load(f)


def features(h):
    # The switches of features.json; a feature not there is off, and there is no landing page to show.
    name = h.query.get("name")
    if name == "landing_page":
        return ok()
    feature = load_json(FEATURES).get(name) or {}
    return ok(feature={"name": name, "params": feature.get("params") or {},
                       "descriptions": feature.get("descriptions")})


def version_key(version):
    return [int(part) for part in re.findall(r"\d+", version)]


def latest_firmware(h):
    """The newest image held for the model, with the address it is downloaded from."""
    model = h.query.get("model_number", "")
    folder = os.path.join(FIRMWARES, model)
    versions = [f[:-4] for f in os.listdir(folder) if f.endswith(".bin")] if model and os.path.isdir(folder) else []
    if not versions:
        return error(404, "No firmware for model " + model)
    version = max(versions, key=version_key)
    url = "http://%s/firmwares/files/%s/%s.bin" % (h.headers.get("Host"), model, version)
    return ok(firmware={"version_number": version, "model_number": model, "download_url": url})


def firmware_file(path):
    match = re.match(r"firmwares/files/([^/]+)/([^/]+\.bin)$", path)
    name = match and os.path.join(FIRMWARES, match.group(1), match.group(2))
    return name if name and os.path.isfile(name) else None


def calculation_factors(h):
    """The sections of calculation_factors.json that "section" asks for (all of them for "all")."""
    factors = load_json(CALCULATION_FACTORS)
    section = h.query.get("section", "all")
    if section != "all":
        factors = {k: v for k, v in factors.items() if k in section.split(",")}
    return ok(**factors)


ROUTES = {
    "auth/registration": sign_up, "users/signup": in_meta(sign_up),
    "auth/token": sign_in_basic, "users/login": in_meta(login),
    "auth/password": reset_password, "passwords/reset_password": in_meta(change_password),
    "auth/logout": logout,
    "sketch/users/delete_user_by_id": delete_account,
    "sketch/users/info": user_info, "users/info": user_info, "users/register_device": register_device,
    "sketch/profiles/create": save_profile, "sketch/profiles/update": save_profile,
    "sketch/profiles/show": show_profile, "sketch/profiles/info": show_profile, "profiles/show": show_profile,
    "social/profile": show_profile,
    "sketch/setting/set": set_settings, "setting/set": set_settings,
    "sketch/setting/get": get_settings, "setting/get": get_settings,
    "sketch/setting/range_get": get_settings, "setting/range_get": get_settings,
    "second-timezone-settings/_me": second_timezone_state, "second-timezones": second_timezones,
    "pedometers/list_all": list_devices, "device/pedometers/list_all": list_devices,
    "pedometers/create": save_pedometer,
    "pedometers/update": save_pedometer, "device/pedometers/update": in_meta(update_pedometer),
    "pedometers/set_current_device": set_current_device,
    "pedometers/unset_current_device": unset_current_device, "pedometers/unlink_device": unlink_device,
    "orders": create_order, "pedometers/status": device_status, "sync_logs/create": create_sync_log,
    "pedometers/raw_data": save_raw_data,
    "button/mappings": button_mappings, "button/get_by_serial_number": button_by_serial_number,
    "device_licenses": device_licenses,
    "auth_code/issue": issue_auth_code, "auth_code/confirm": confirm_auth_code,
    "fitness/resource/batch_get": batch_get, "resource/batch_get": batch_get,
    "fitness/activity/batch_insert": insert_activity, "activity/batch_insert_async": insert_activity,
    "fitness/sleep/batch_insert": insert_sleep, "sleep/batch_insert_async": insert_sleep,
    "fitness/graph/batch_insert": insert_graph, "graph/batch_insert_async": insert_graph,
    "fitness/activity/log": lambda h: tag_session(h, "activity"),
    "activity/log": lambda h: tag_session(h, "activity"),
    "fitness/sleep/log": lambda h: tag_session(h, "sleep"), "sleep/log": lambda h: tag_session(h, "sleep"),
    "fitness/weight/insert": lambda h: tag_session(h, "weight", "timestamp"),
    "weight/insert": lambda h: tag_session(h, "weight", "timestamp"),
    "fitness/activity/edit": edit_session, "activity/edit": edit_session,
    "fitness/sleep/edit": edit_session, "sleep/edit": edit_session,
    "fitness/weight/edit": edit_session, "weight/edit": edit_session,
    "fitness/activity/delete": delete_session, "activity/delete": delete_session,
    "fitness/sleep/delete": delete_session, "sleep/delete": delete_session,
    "fitness/food/delete": delete_session, "fitness/heart_rate/delete": delete_session,
    "fitness/food/insert": insert_food, "fitness/heart_rate/insert": insert_heart_rate,
    "fitness/timeline/insert_timezone_change": insert_timezone_change,
    "timeline/insert_timezone_change": insert_timezone_change,
    "fitness/summary/batch_get_daily": daily_summary, "summary/batch_get_daily": daily_summary,
    "fitness/statistics/get": statistics, "statistics/get": statistics,
    "fitness/global_stats/get": global_stats,
    "social/friendships/create_request": create_friend_request,
    "social/friendships/accept_request": accept_friend,
    "social/friendships/ignore_request": ignore_friend,
    "social/friendships/delete_request": delete_friend_request,
    "social/friendships/delete_friend": delete_friend,
    "social/friendships/list_friends": list_friends,
    "social/friendships/list_requests_to_me": requests_to_me,
    "social/friendships/list_requests_from_me": requests_from_me,
    "social/friendships/get_suggested_friends": lambda h: ok(users=[], error_services=[]),
    "social/friendships/match_contacts": match_contacts,
    "sketch/profiles/search": search_users, "profiles/search": search_users,
    "social/leaderboard": leaderboard, "social/public_events/latest": world_feed,
    "firmwares/latest": latest_firmware,
    "config/features": features, "calculation_factors/index": calculation_factors,
}


class Server(ThreadingHTTPServer):
    """Plain HTTP, and TLS on the same port: a connection that opens with a TLS handshake record is
    answered over TLS (the app turns the avatar addresses it is given into https)."""
    tls = None

    def finish_request(self, request, client_address):
        try:
            secure = request.recv(1, socket.MSG_PEEK) == b"\x16"
            if secure:
                request = self.tls.wrap_socket(request, server_side=True)
        except OSError:
            return
        super().finish_request(request, client_address)
        if secure:
            request.close()


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data")
    args = parser.parse_args()
    Handler.store = Store(args.data)
    server = Server(("127.0.0.1", args.port), Handler)
    server.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    server.tls.load_cert_chain(CERTIFICATE, CERTIFICATE_KEY)
    print("prometheus stand-in server on http://127.0.0.1:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
