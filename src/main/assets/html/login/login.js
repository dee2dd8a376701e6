function $(id) {
    return document.getElementById(id);
}

function params() {
    var result = {};
    location.search.substring(1).split('&').forEach(function (pair) {
        var i = pair.indexOf('=');
        if (i > 0) {
            try {
                result[pair.substring(0, i)] = decodeURIComponent(pair.substring(i + 1));
            } catch (e) {
                result[pair.substring(0, i)] = pair.substring(i + 1);
            }
        }
    });
    return result;
}

function show(text) {
    $('message').textContent = text;
}

function post(url, fields, done) {
    var body = Object.keys(fields).map(function (name) {
        return encodeURIComponent(name) + '=' + encodeURIComponent(fields[name]);
    }).join('&');
    var xhr = new XMLHttpRequest();
    xhr.open('POST', url);
    xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
    xhr.onload = function () {
        var reply;
        try {
            reply = JSON.parse(xhr.responseText);
        } catch (e) {
            reply = {message: 'Unexpected reply from the server'};
        }
        if (reply.success) {
            done(reply);
        } else {
            show(reply.message);
        }
    };
    xhr.onerror = function () {
        show('The server could not be reached');
    };
    xhr.send(body);
}
