// The MRAID API that a creative calls, served in place of any mraid.js (MraidWebViewClient).
// Each command goes to the app as a navigation to mraid://<command>?<parameters>, which
// MraidBridgeImpl reads; the app sends its state back through the mraidBridge calls below.
(function () {
  var state = 'loading', placementType = 'inline', viewable = false, supported = {};
  var screenSize = { width: 0, height: 0 }, position = { x: 0, y: 0, width: 0, height: 0 };
  var listeners = {};

  function fire(event, args) {
    (listeners[event] || []).slice().forEach(function (listener) { listener.apply(null, args); });
  }

  function command(name, parameters) {
    var query = Object.keys(parameters || {}).map(function (key) {
      return encodeURIComponent(key) + '=' + encodeURIComponent(parameters[key]);
    }).join('&');
    window.location.href = 'mraid://' + name + (query ? '?' + query : '');
  }

  window.mraid = {
    getVersion: function () { return '3.0'; },
    getState: function () { return state; },
    getPlacementType: function () { return placementType; },
    isViewable: function () { return viewable; },
    getScreenSize: function () { return { width: screenSize.width, height: screenSize.height }; },
    getMaxSize: function () { return { width: screenSize.width, height: screenSize.height }; },
    getCurrentPosition: function () {
      return { x: position.x, y: position.y, width: position.width, height: position.height };
    },
    supports: function (feature) { return supported[feature] === true; },
    addEventListener: function (event, listener) {
      (listeners[event] = listeners[event] || []).push(listener);
    },
    removeEventListener: function (event, listener) {
      listeners[event] = (listeners[event] || []).filter(function (l) { return listener && l !== listener; });
    },
    open: function (url) { command('open', { url: url }); },
    close: function () { command('close'); },
    expand: function (url) { command('expand', url ? { url: url } : {}); },
    resize: function () { command('resize'); },
    setOrientationProperties: function (properties) { command('setOrientationProperties', properties); },
    playVideo: function (url) { command('playVideo', { url: url }); }
  };

  window.mraidBridge = {
    setSupports: function (sms, tel, calendar, storePicture, inlineVideo) {
      supported = { sms: sms, tel: tel, calendar: calendar, storePicture: storePicture, inlineVideo: inlineVideo };
    },
    setPlacementType: function (type) { placementType = type; },
    setIsViewable: function (isViewable) {
      if (viewable === isViewable) return;
      viewable = isViewable;
      fire('viewableChange', [viewable]);
    },
    setScreenMetrics: function (screenWidth, screenHeight, x, y, width, height) {
      var resized = width !== position.width || height !== position.height;
      screenSize = { width: screenWidth, height: screenHeight };
      position = { x: x, y: y, width: width, height: height };
      if (resized) fire('sizeChange', [width, height]);
    },
    setState: function (newState) {
      if (state === newState) return;
      state = newState;
      fire('stateChange', [state]);
    },
    notifyReady: function () { fire('ready', []); },
    notifyError: function (message, action) { fire('error', [message, action]); }
  };
})();
